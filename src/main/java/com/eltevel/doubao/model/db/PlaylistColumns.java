/*
 * Column names of the playlist table, on top of the shared names in DoubaoColumns.
 */
package com.eltevel.doubao.model.db;

public interface PlaylistColumns extends DoubaoColumns {
	/**
	 * Key column for insertOrUpdatePlaylist's upsert; it is unique in the table.
	 */
	public static final String PLAYLIST_CODE = "playlistCode";
	public static final String PLAYLIST_ID = "playlistID";
	public static final String PLAYLIST_URL = "playlistUrl";
	public static final String PLAYLIST_PIC_URL = "playlistPicUrl";
	/**
	 * Same string as VideoColumns.DESC.
	 */
	public static final String DESCRIPTION = "description";
	public static final String CREATE_DATE = "createDate";
	public static final String MODIFIED_DATE = "modifiedDate";
	public static final String ITEM_COUNT = "itemCount";
	public static final String PLAY_TIMES = "playTimes";
	public static final String SUB_TIMES = "subTimes";
	public static final String NEW_COUNT = "newCount";
	public static final String DESC_RUL = "descriptionUrl";
}
