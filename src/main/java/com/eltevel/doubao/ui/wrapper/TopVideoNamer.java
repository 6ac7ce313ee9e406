/*
 * Produces the short title and subtitle shown on a video card, picking the field by video type. A
 * TV title is cut to 20 characters, an entertainment card shows the publish date, and a UGC card
 * shows the alias cut to 10. Any other type gives an empty title, and only entertainment videos
 * get a subtitle.
 */
package com.eltevel.doubao.ui.wrapper;

import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.model.entity.VideoItemEntity;

public class TopVideoNamer {
    public static final int LIMIT = 20;

    public static String toTitle(VideoItemEntity video, int videoType) {
        String text = "";
        if (videoType == DouBaoApplication.VIDEO_TYPE_TV) {
            String t = video.getTitle();
            // A 25-character title keeps its first 20; a null title throws NullPointerException on
            // length().
            text = (t.length() > LIMIT) ? t.substring(0, LIMIT) : t;
        } else if (videoType == DouBaoApplication.VIDEO_TYPE_ENT) {
            text = video.getPubDate();
        } else if (videoType == DouBaoApplication.VIDEO_TYPE_UGC) {
            String alias = video.getAlias();
            // LIMIT / 2 is 10, so a 14-character alias keeps its first 10.
            text = (alias.length() > LIMIT / 2) ? alias.substring(0, LIMIT / 2) : alias;
        }

        return text;
    }

    public static String toSubTitle(VideoItemEntity video, int videoType) {
        String text = "";

        if (videoType == DouBaoApplication.VIDEO_TYPE_ENT) {
            video.getAlias();
            text = video.getSubTitle();
        }

        return text;
    }
}
