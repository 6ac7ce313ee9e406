/*
 * Contract for a video detail view that shows one video and its image, loads content, and reports
 * actions such as ACTION_PLAY to a listener or the onVideoAction callback.
 */
package com.eltevel.doubao.ui;

import com.eltevel.doubao.model.entity.VideoItemEntity;

/**
 * 视频详情页
 */
public interface IVideoDetailComponent extends IImageComponent, ILoadingComp {
    /**
     * 视频动作被点击监听器
     */
    public interface OnVideoActionListener{
        public final static int ACTION_PLAY = 1;

        void onVideoAction(VideoItemEntity video,int action);
    }

    /**
     * 视频被点击事件
     * @param video
     */
    void onVideoAction(VideoItemEntity video,int action);

    void setOnVideoActionListener(OnVideoActionListener listener);

    void setVideo(VideoItemEntity video);
}
