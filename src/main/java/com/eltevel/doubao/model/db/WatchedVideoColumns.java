/*
 * Play time and position columns of the two watched-video tables.
 */
package com.eltevel.doubao.model.db;

public interface WatchedVideoColumns extends VideoColumns {
	public static final String LAST_PLAY_TIME = "lastPlayTime";
	public static final String LAST_PLAY_POSITON = "lastPlayPosition";
}
