/*
 * Maps a channel string to a video type constant: two fixed channel values select their own types
 * and anything else, null included, falls back to the default type. The first result is also
 * stored application-wide.
 */
package com.eltevel.doubao.ui.wrapper;

import com.eltevel.doubao.DouBaoApplication;

/**
 * 把频道映射为视频类型。
 */
public class VideoType {
    private static final String TAG = VideoType.class.getSimpleName();
    
    /**
     * 第一次得到的类型会记录到 DouBaoApplication.VIDEO_TYPE。
     * @param channel 频道
     * @return 普通视频为1，频道"31"为2，"X-ugc"为3
     */
    public static int challel2VideoType(String channel){
        int type = DouBaoApplication.VIDEO_TYPE_TV;
        if("31".equals(channel)){
            type = DouBaoApplication.VIDEO_TYPE_ENT;
        }else if("X-ugc".equals(channel)){
            type = DouBaoApplication.VIDEO_TYPE_UGC;
        }
        
        // A negative VIDEO_TYPE means unset, so only the first call writes it; later calls still
        // return their own type but leave the stored one unchanged.
        if (DouBaoApplication.VIDEO_TYPE < 0) {
            DouBaoApplication.VIDEO_TYPE = type;
        }
        
        return type;
    }
}
