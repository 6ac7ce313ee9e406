/*
 * Contract for a player view that plays one URL, reports position and duration, seeks, and sends
 * play events to a listener; it also loads in pages and can save and restore its play context.
 */
package com.eltevel.doubao.ui;

/**
 * 播放控制组件
 */
public interface IPlayerComponent extends ILoadingComp{
    /**
     * 播放事件监听器
     */
    public interface OnPlayEventListener{
        public final static int CAT_NO_USED = 1;

        public final static int EVENT_ERROR = 0;
        public final static int EVENT_COMPLETED = 1;
        public final static int EVENT_PAUSE = 2;
        public final static int EVENT_START = 3;
        public final static int EVENT_SEEK = 4;

        /**
         * Category and event are separate arguments, so CAT_NO_USED and EVENT_COMPLETED can both
         * be 1 without clashing; extra carries event-specific data.
         */
        void onEvent(int category, int event ,Object extra);
    }

    void setOnPlayEvent(OnPlayEventListener listener);

    void unSetOnPlayEvent(OnPlayEventListener listener);

    void savePlayContext();

    void restorePlayContext();

    /**
     * 设置对应的视频播放url
     * @param url
     */
    void setUrl(String url);

    /**
     * 开始播放
     */
    void play();

    /**
     * 播放器当前进度
     */
    long getCurrentPosition();

    /**
     * 播放器进度最大值
     */
    long getDuration();

    /**
     * 定位至进度
     */
    void seekTo(int pos) ;
}
