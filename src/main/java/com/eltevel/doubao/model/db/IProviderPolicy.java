/*
 * Storage operations the app uses for watch history, playlists and the last watched video,
 * implemented by ProviderImpl. Returned cursors belong to the caller to close.
 */
package com.eltevel.doubao.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltevel.doubao.model.entity.PlaylistEntity;

public interface IProviderPolicy {

	long insertWatchedVideo(WatchedVideoItemEntity video);
	Cursor queryWatchedVideos();
	Cursor queryWatchedVideo(String itemCode);
	boolean hasWatchedVideo(String itemCode, SQLiteDatabase dbRd);
	int clearAllWatchedVideos();
	
	long insertOrUpdatePlaylist(PlaylistEntity playlist);
	Cursor queryPlaylist();
	
	long insertLastWatchedVideo(WatchedVideoItemEntity video);
	Cursor queryLastWatchedVideos();
}
