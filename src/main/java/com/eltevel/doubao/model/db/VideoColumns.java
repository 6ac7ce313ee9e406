/*
 * Column names of the two video tables, extending the shared names in DoubaoColumns.
 */
package com.eltevel.doubao.model.db;

public interface VideoColumns extends DoubaoColumns {
	public static final String PLAYLIST_CODE = "playlistCode";
	/**
	 * Unique key of both video tables; insertWatchedVideo and hasWatchedVideo match rows on it.
	 */
	public static final String ITEM_CODE = "itemCode";
	public static final String ITEM_ID = "itemId";
	public static final String PIC_URL = "picUrl";
	
	public static final String DEFINITION = "difinition";
	public static final String ALIAS = "alias";
	public static final String DESC = "description";
	public static final String ITEM_URL = "itemURl";
	
	public static final String PIC_CHOICE_URLS = "picChoiceUrls";
	public static final String TOTAL_TIME = "totalTime";
	public static final String PUB_DATE = "pubDate";
	
	public static final String SECRET = "secret";
	public static final String MEDIA_TYPE = "mediaType";
	public static final String MAGIC_UGC_CHANNEL = "X-ugc";
	
	/**
	 * Added only by DBHelper's version-2 upgrade step, not by its CREATE statements.
	 */
	public static final String CONTAINER_CHANNEL_ID = "container_channel_id";
}
