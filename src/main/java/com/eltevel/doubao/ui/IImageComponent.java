/*
 * Deprecated contract for a view that is handed a cached image resource entity to display.
 */
package com.eltevel.doubao.ui;

import com.eltevel.android.fw.model.cache.ImageResEntity;

/**
 * 图片载入控件
 */
@Deprecated
public interface IImageComponent {
    @Deprecated
    public void updateImage(ImageResEntity imgReEntity);
}
