/*
 * Column names shared by the playlist and video tables. BaseColumns supplies _ID, which each table
 * uses as its autoincrement key.
 */
package com.eltevel.doubao.model.db;

import android.provider.BaseColumns;

public interface DoubaoColumns extends BaseColumns {
	public static final String TITLE = "title";
	public static final String OUTER_PLAYER_URL = "outerPlayerUrl";
	public static final String CHANNEL_ID = "channelId"; 
	public static final String TAGS = "tags";
	public static final String OWNER_ID = "ownerId";
	public static final String OWNER_NAME = "ownerName";
	public static final String OWNER_NICK_NAME = "ownerNickName";
	public static final String PLAYLIST_CHANNLE_ID = "playlist_channelId";
	/**
	 * This column and SOURCE_NAME are added to the tables by DBHelper's version-2 step rather than
	 * by its CREATE statements.
	 */
	public static final String SUB_TITLE = "subTitle";
	public static final String SOURCE_NAME = "sourceName"; //DouBaoApplication.SOURCE_NAME
}
