/*
 * Owns the app's SQLite database and its schema: a playlist table and two tables with identical
 * video columns, one for watch history and one for the last watched video. The tables are created
 * in their version-1 shape and then passed through the same ALTER TABLE step an older install
 * gets, so new and upgraded databases end with the same columns.
 */
package com.eltevel.doubao.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltevel.android.fw.util.TudouLog;

public class DBHelper extends SQLiteOpenHelper {
	private static final String TAG = DBHelper.class.getSimpleName();
	public static final String DB_NAME = "doubao";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, and onUpgrade handles
	 * only the step from 1 to this value.
	 */
	public static final int VERSION = 2;
	
	public static final String TABLE_PLAYLIST = "playlist";
	public static final String TABLE_WATCHED_VIDEO = "watched_video";
	public static final String TABLE_LAST_WATCHED_VIDEO = "last_wtached_video";
	
	/**
	 * Version-1 playlist shape. PLAYLIST_CODE is UNIQUE NOT NULL and is the key ProviderImpl
	 * upserts on, so each code has at most one row.
	 */
	private static final String CREATE_PLAYLIST_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_PLAYLIST
            + " ( "
            + PlaylistColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
            + PlaylistColumns.PLAYLIST_CODE + " TEXT UNIQUE NOT NULL, " 
            + PlaylistColumns.PLAYLIST_ID + " TEXT , " 
            + PlaylistColumns.TITLE + " TEXT, "
            + PlaylistColumns.DESCRIPTION + " TEXT, "
            + PlaylistColumns.CREATE_DATE + " TEXT, "
            + PlaylistColumns.MODIFIED_DATE + " TEXT, "
            + PlaylistColumns.OWNER_ID + " TEXT, "
            + PlaylistColumns.OWNER_NAME + " TEXT, "
            + PlaylistColumns.OWNER_NICK_NAME + " TEXT, "
            + PlaylistColumns.TAGS + " TEXT, "
            + PlaylistColumns.CHANNEL_ID + " TEXT, "
            + PlaylistColumns.DESC_RUL + " TEXT, "
            + PlaylistColumns.OUTER_PLAYER_URL + " TEXT, "
            + PlaylistColumns.ITEM_COUNT + " INTEGER, "
            + PlaylistColumns.PLAYLIST_URL + " TEXT, "
            + PlaylistColumns.SUB_TIMES + " INTEGER, "
            + PlaylistColumns.PLAY_TIMES + " TEXT, "
            + PlaylistColumns.PLAYLIST_PIC_URL + " TEXT, "
            + PlaylistColumns.NEW_COUNT + " INTEGER "
            + ")";
	
	/**
	 * Version-1 history shape. ITEM_CODE is UNIQUE NOT NULL, and TITLE and PIC_URL are NOT NULL,
	 * so an insert lacking any of them fails and SQLiteDatabase.insert returns -1.
	 */
	private static final String CREATE_WATCHED_VIDEO_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_WATCHED_VIDEO
			+ " ( "
			+ WatchedVideoColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
            + WatchedVideoColumns.ITEM_CODE + " TEXT UNIQUE NOT NULL, " 
			+ WatchedVideoColumns.PLAYLIST_CODE + " TEXT,"
			+ WatchedVideoColumns.ITEM_ID + " TEXT, " 
            + WatchedVideoColumns.TITLE + " TEXT NOT NULL, " 
            + WatchedVideoColumns.PIC_URL + " TEXT NOT NULL, "  
            + WatchedVideoColumns.CHANNEL_ID + " TEXT, " 
            + WatchedVideoColumns.DEFINITION + " TEXT, " 
            + WatchedVideoColumns.ALIAS + " TEXT, "
            + WatchedVideoColumns.DESC + " TEXT, " 
			+ WatchedVideoColumns.ITEM_URL + " TEXT, " 
            + WatchedVideoColumns.OUTER_PLAYER_URL + " TEXT, "
            + WatchedVideoColumns.TOTAL_TIME + " TEXT, " 
            + WatchedVideoColumns.PUB_DATE + " TEXT, "  
            + WatchedVideoColumns.TAGS + " TEXT, " 
            + WatchedVideoColumns.OWNER_ID + " TEXT, " 
            + WatchedVideoColumns.OWNER_NICK_NAME + " TEXT, "
            + WatchedVideoColumns.LAST_PLAY_POSITON + " INTEGER, "
            + WatchedVideoColumns.LAST_PLAY_TIME + " INTEGER, "
			+ WatchedVideoColumns.OWNER_NAME + " TEXT"
            + ")";
	
	/**
	 * The column set mirrors the history table so the same ContentValues fit both; a change to one
	 * must be made to the other, including the columns added in onUpgrade.
	 */
	private static final String CREATE_LAST_WATCHED_VIDEO_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_LAST_WATCHED_VIDEO
			+ " ( "
			+ WatchedVideoColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ WatchedVideoColumns.ITEM_CODE + " TEXT UNIQUE NOT NULL, " 
			+ WatchedVideoColumns.PLAYLIST_CODE + " TEXT,"
			+ WatchedVideoColumns.ITEM_ID + " TEXT, " 
			+ WatchedVideoColumns.TITLE + " TEXT NOT NULL, " 
			+ WatchedVideoColumns.PIC_URL + " TEXT NOT NULL, "  
			+ WatchedVideoColumns.CHANNEL_ID + " TEXT, " 
			+ WatchedVideoColumns.DEFINITION + " TEXT, " 
			+ WatchedVideoColumns.ALIAS + " TEXT, "
			+ WatchedVideoColumns.DESC + " TEXT, " 
			+ WatchedVideoColumns.ITEM_URL + " TEXT, " 
			+ WatchedVideoColumns.OUTER_PLAYER_URL + " TEXT, "
			+ WatchedVideoColumns.TOTAL_TIME + " TEXT, " 
			+ WatchedVideoColumns.PUB_DATE + " TEXT, "  
			+ WatchedVideoColumns.TAGS + " TEXT, " 
			+ WatchedVideoColumns.OWNER_ID + " TEXT, " 
			+ WatchedVideoColumns.OWNER_NICK_NAME + " TEXT, "
			+ WatchedVideoColumns.LAST_PLAY_POSITON + " INTEGER, "
			+ WatchedVideoColumns.LAST_PLAY_TIME + " INTEGER, "
			+ WatchedVideoColumns.OWNER_NAME + " TEXT"
			+ ")";
	
	/**
	 * Uses the default file name and the current VERSION. The file is only opened on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public DBHelper(Context context) {
		this(context, DB_NAME, null, VERSION);
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Runs only when the database file does not yet exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_WATCHED_VIDEO_TABLE);
		db.execSQL(CREATE_LAST_WATCHED_VIDEO_TABLE);
		db.execSQL(CREATE_PLAYLIST_TABLE);
		
		// Replaying the 1-to-2 step keeps the added columns defined in one place. Without it, a
		// new install would lack sourceName, subTitle and container_channel_id, and inserts that
		// set them would fail.
		onUpgrade(db, 1, VERSION);
	}

	/**
	 * Each ALTER TABLE adds a nullable TEXT column, so rows written before the upgrade read NULL
	 * there. Any other version pair is only logged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		TudouLog.d(TAG, "onUpgrade(). oldVersion: " + oldVersion + "\tnewVersion: " + newVersion);
		if(oldVersion == 1 && newVersion == VERSION) {
			db.execSQL("ALTER TABLE " + TABLE_LAST_WATCHED_VIDEO + " ADD " + DoubaoColumns.SOURCE_NAME + " TEXT default NULL");
			db.execSQL("ALTER TABLE " + TABLE_LAST_WATCHED_VIDEO + " ADD " + DoubaoColumns.SUB_TITLE + " TEXT default NULL");
			db.execSQL("ALTER TABLE " + TABLE_LAST_WATCHED_VIDEO + " ADD " + VideoColumns.CONTAINER_CHANNEL_ID + " TEXT default NULL");
			
			db.execSQL("ALTER TABLE " + TABLE_PLAYLIST + " ADD " + DoubaoColumns.SOURCE_NAME + " TEXT default NULL");
			
			db.execSQL("ALTER TABLE " + TABLE_WATCHED_VIDEO + " ADD " + DoubaoColumns.SOURCE_NAME + " TEXT default NULL");
			db.execSQL("ALTER TABLE " + TABLE_WATCHED_VIDEO + " ADD " + DoubaoColumns.SUB_TITLE + " TEXT default NULL");
			db.execSQL("ALTER TABLE " + TABLE_WATCHED_VIDEO + " ADD " + VideoColumns.CONTAINER_CHANNEL_ID + " TEXT default NULL");
			
		}
	}

}
