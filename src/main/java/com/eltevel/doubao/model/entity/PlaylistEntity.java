package com.eltevel.doubao.model.entity;

import android.content.ContentValues;

import com.eltevel.doubao.model.db.PlaylistColumns;

/**
 * A row of the playlist table: how many videos an album had when last seen, and how many of them are new.
 */
public class PlaylistEntity {
    private String mPlaylistCode;
    private int mItemCount;
    private int mNewCount;

    public String getPlaylistCode() {
        return mPlaylistCode;
    }

    public void setPlaylistCode(String playlistCode) {
        mPlaylistCode = playlistCode;
    }

    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public void setNewCount(int newCount) {
        mNewCount = newCount;
    }

    /**
     * The columns of the playlist table this entity holds; newCount is always written (0 unless set), so a
     * clicked album's new count is cleared.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(PlaylistColumns.PLAYLIST_CODE, mPlaylistCode);
        values.put(PlaylistColumns.ITEM_COUNT, mItemCount);
        values.put(PlaylistColumns.NEW_COUNT, mNewCount);
        return values;
    }
}
