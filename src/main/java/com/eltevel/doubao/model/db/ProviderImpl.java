/*
 * Implements data access for the watch history, the last watched video and saved playlists on top
 * of one DBHelper, handed out as a single shared instance. Writes to the history and playlist
 * tables are upserts keyed on the unique code columns: a has-check query decides between update
 * and insert, so the returned id is -1 on the update path. The last-watched table is cleared
 * before each insert, which leaves it holding at most one row. Query methods return open cursors
 * that the caller must close.
 */
package com.eltevel.doubao.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.model.entity.PlaylistEntity;

public class ProviderImpl implements IProviderPolicy {
	private static final String TAG = ProviderImpl.class.getSimpleName();
	private static final boolean DEBUG = false;
	/**
	 * Created on the first getInstance call and reused afterwards; later calls ignore the Context
	 * they pass.
	 */
	private static IProviderPolicy sInstance;
	
	private DBHelper mDb;
	
	/**
	 * Pass an application Context, since the first one given is kept by the DBHelper for as long
	 * as the instance lives.
	 */
	public static IProviderPolicy getInstance(Context appContext) {
		if(sInstance == null) sInstance = new ProviderImpl(appContext);
		
    	return sInstance;
    }
	
	private ProviderImpl(Context context) {
		mDb = new DBHelper(context);
	}

	@Override
	public long insertWatchedVideo(WatchedVideoItemEntity video) {
		String where;
		String[] args;
		String table = DBHelper.TABLE_WATCHED_VIDEO;
		long id = -1;
		
		String itemCode = video.getCode();
		// Only an empty source name is replaced with the app default; a null one is left as is,
		// because "".equals(null) is false.
		if("".equals(video.getmSourceName())) video.setmSourceName(DouBaoApplication.SOURCE_NAME);
		ContentValues values = video.toContentValues();
		
		if(hasWatchedVideo(itemCode, mDb.getReadableDatabase())) {
			where = VideoColumns.ITEM_CODE + "=?";
			args = new String[]{itemCode};
			mDb.getWritableDatabase().update(table, values, where, args);
		} else {
			id = mDb.getWritableDatabase().insert(table, null, values);
		}
		return id;
	}

	@Override
	public boolean hasWatchedVideo(String itemCode, SQLiteDatabase dbRd) {
		String where;
		String[] args;
		SQLiteDatabase db;
		boolean has = false;
		
		String table = DBHelper.TABLE_WATCHED_VIDEO;
		String[] projection = null;
		where = VideoColumns.ITEM_CODE + "=?";
		args = new String[]{itemCode};
		String groupBy = null;
		String having = null;
		String sortOrder = null; // only one
		db = (dbRd == null ? mDb.getReadableDatabase() : dbRd);
		Cursor c = db.query(table, projection, where, args, groupBy, having, sortOrder);
		has = (c.getCount() == 1 ? true : false);
		c.close();
		return has;
	}

	@Override
	public Cursor queryWatchedVideo(String itemCode) {
		String where;
		String[] args;
		
		String table = DBHelper.TABLE_WATCHED_VIDEO;
		String[] projection = null; // query all
		where = VideoColumns.ITEM_CODE + "=?";
		args = new String[]{itemCode};
		String groupBy = null;
		String having = null;
		String sortOrder = WatchedVideoColumns.LAST_PLAY_TIME + " DESC"; // only one
		Cursor c = mDb.getReadableDatabase().query(table, projection, where, args, groupBy, having, sortOrder);
		return c;
	}

	@Override
	public Cursor queryWatchedVideos() {
		String where;
		String[] args;
		
		String table = DBHelper.TABLE_WATCHED_VIDEO;
		String[] projection = null; // query all
		where = null;
		args = null;
		String groupBy = null;
		String having = null;
		String sortOrder = WatchedVideoColumns.LAST_PLAY_TIME + " DESC"; 
		Cursor c = mDb.getReadableDatabase().query(table, projection, where, args, groupBy, having, sortOrder);
		return c;
	}
	
	@Override
	public int clearAllWatchedVideos() {
		String whereClause;
		String[] whereArgs;
		int rows = 0;
		String table = DBHelper.TABLE_WATCHED_VIDEO;
		whereClause = null;
		whereArgs = null;
		rows = mDb.getWritableDatabase().delete(table, whereClause, whereArgs);
		return rows;
	}

	@Override
	public long insertOrUpdatePlaylist(PlaylistEntity playlist) {
		String where;
		String[] args;
		String table = DBHelper.TABLE_PLAYLIST;
		long id = -1;
		
		String playlistCode = playlist.getPlaylistCode();
		ContentValues values = playlist.toContentValues();
		
		SQLiteDatabase db = mDb.getWritableDatabase();
		if(hasPlaylist(db, playlistCode)) {
			where = PlaylistColumns.PLAYLIST_CODE + "=?";
			args = new String[]{playlistCode};
			
			db.update(table, values, where, args);
		} else {
			id = db.insert(table, null, values);
		}
		
		return id;
	}

	boolean hasPlaylist(SQLiteDatabase dbRd, String code) {
		String where;
		String[] args;
		
		boolean has = false;
		
		String table = DBHelper.TABLE_PLAYLIST;
		String[] projection = null; // query all
		where = PlaylistColumns.PLAYLIST_CODE + "=?";
		args = new String[]{code};
		String groupBy = null;
		String having = null;
		String sortOrder = null; // only one
		Cursor c = dbRd.query(table, projection, where, args, groupBy, having, sortOrder);
		has = (c.getCount() == 1 ? true : false);
		c.close();
		return has;
	}

	@Override
	public Cursor queryPlaylist() {
		String table = DBHelper.TABLE_PLAYLIST;
		String[] projection = null; // query all
		String where = null;
		String[] args = null;
		String groupBy = null;
		String having = null;
		String sortOrder = null;
		Cursor c = mDb.getReadableDatabase().query(table, projection, where, args, groupBy, having, sortOrder);
		return c;
	}
	

	@Override
	public long insertLastWatchedVideo(WatchedVideoItemEntity video) {
		mDb.getWritableDatabase().delete(DBHelper.TABLE_LAST_WATCHED_VIDEO, null, null);
		return mDb.getWritableDatabase().insert(DBHelper.TABLE_LAST_WATCHED_VIDEO, null, video.toContentValues());
	}

	@Override
	public Cursor queryLastWatchedVideos() {
		String table = DBHelper.TABLE_LAST_WATCHED_VIDEO;
		String[] projection = null; // query all
		String where = null;
		String[] args = null;
		String groupBy = null;
		String having = null;
		String sortOrder = WatchedVideoColumns.LAST_PLAY_TIME + " DESC"; // only one
		return mDb.getReadableDatabase().query(table, projection, where, args, groupBy, having, sortOrder);
	}
}
