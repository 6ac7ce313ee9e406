/*
 * Builds the display name for an album by video type: TV uses the album name, UGC throws
 * UnsupportedOperationException, entertainment formats the search-nav value, and any other type
 * yields an empty string.
 */
package com.eltevel.doubao.ui.wrapper;

import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.model.entity.AlbumEntity;

/**
 * 
 * 
 * 用于获取专辑的名称.
 * 
 */
public class AlbumNamer {

    public static final String toName(AlbumEntity album, int videoType) {
        String name = "";

        if (DouBaoApplication.VIDEO_TYPE_TV == videoType) {
            name = album.getName();
        } else if (DouBaoApplication.VIDEO_TYPE_UGC == videoType) {
            throw new UnsupportedOperationException(
                    "not impl VIDEO_TYPE_UGC");
        } else if (DouBaoApplication.VIDEO_TYPE_ENT == videoType) {
            String nav = album.getSearchNav();

            // A missing or empty nav falls back to the album name.
            if (null == nav || nav.length() == 0) {
                name = album.getName();
            } else {
                // An all-digit nav of six characters becomes its first four digits, "年 ", the last
                // two digits and "月"; four digits get only "年 "; other lengths and non-digit navs
                // pass through unchanged.
                if (nav.matches("^\\d+$")) {
                    if (nav.length() == 6) {
                        name = nav.substring(0, 4);
                        name += "年 ";
                        name += nav.substring(4);
                        name += "月";
                    } else if (nav.length() == 4) {
                        name = nav.substring(0, 4);
                        name += "年 ";
                    } else {
                        name = nav;
                    }
                } else {
                    name = nav;
                }
            }
        }

        return name;
    }
}
