/*
 * Contract for a paged video playlist view that combines image loading, scrolling, page loading
 * and a total count; callers set or append videos, set a title and a footer view, and hear clicks
 * through OnVideoClickListener or the onVideoClick callback.
 */
package com.eltevel.doubao.ui;

import android.view.View;

import com.eltevel.doubao.model.entity.VideoItemEntity;

import java.util.List;

/**
 * 播放列表组件
 */
public interface IPlaylistComponent extends IImageComponentX, IScrollable, ILoadingComp, IPager {

    /**
     * 视频被点击监听器
     */
    public interface OnVideoClickListener{
        void onVideoClick(VideoItemEntity video);
    }

    /**
     * 返回播放列表
     */
    List<VideoItemEntity> getVideos();

    /**
     * 数据改变后，调用此方法来更新播放列表
     */
    void notifyDataChange();

    /**
     * Takes a whole list, whereas addVideos takes one page together with its index and size.
     */
    void setVideos(List<VideoItemEntity> videos);

    /**
     * 设置标题
     * @param title
     */
    void setTitle(String title);

    /**
     * 添加视频列表
     * @param videos 视频列表
     * @param pageIndex
     * @param pageSize
     */
    void addVideos(List<VideoItemEntity> videos, int pageIndex, int pageSize);

    void setOnVideoClickListener(OnVideoClickListener listener);

    /**
     *
     * @param videoEntity
     */
    void onVideoClick(VideoItemEntity videoEntity);

    void addFooterView(View footerView);
}
