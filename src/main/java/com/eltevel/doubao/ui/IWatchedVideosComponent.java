/*
 * Contract for a watch history list of stored watched-video entries, with image display and
 * scrolling; callers replace or append entries, update a single one, and hear clicks through a
 * listener or onVideoClick.
 */
package com.eltevel.doubao.ui;

import com.eltevel.doubao.model.db.WatchedVideoItemEntity;

import java.util.List;

/**
 * 浏览记录列表
 */
public interface IWatchedVideosComponent extends IImageComponent, IScrollable {

    /**
     * 视频被点击监听器
     */
    public interface OnVideoClickListener{
        void onVideoClick(WatchedVideoItemEntity video);
    }

    /**
     * 返回播放列表
     */
    List<WatchedVideoItemEntity> getVideos();

    /**
     * 数据改变后，调用此方法来更新播放列表
     */
    void setVideos(List<WatchedVideoItemEntity> videos);

    /**
     * 添加视频列表
     * @param videos 视频列表
     *
     */
    void addVideos(List<WatchedVideoItemEntity> videos);

    void setOnVideoClickListener(OnVideoClickListener listener);

    /**
     *
     * @param videoEntity
     */
    void onVideoClick(WatchedVideoItemEntity videoEntity);

    /**
     * Takes one changed entry, unlike setVideos and addVideos, which take lists.
     */
    void updateVideo(WatchedVideoItemEntity videoEntity);
}
