/*
 * Deprecated image view contract that, unlike IImageComponent, lets listeners hear by URL when
 * image loading is requested, and also takes a cached image entity through updateImage.
 */
package com.eltevel.doubao.ui;

import com.eltevel.android.fw.model.cache.ImageResEntity;

/**
 * 图片载入控件
 */
@Deprecated
public interface IImageComponentX {
    /**
     * 通知组建开始载入图片数据
     */
    @Deprecated
    public interface OnRequestListener{
        @Deprecated
        void onRequestLoadingImage(String url);
    }

    @Deprecated
    void setOnRequestImageListener(OnRequestListener listener);

    @Deprecated
    void unsetOnRequestImageListener(OnRequestListener listener);

    @Deprecated
    public void updateImage(ImageResEntity imgReEntity);
}
