/*
 * Holds the name of the app's preferences file and the keys for the media player user agent and
 * its dirty flag.
 */
package com.eltevel.doubao;

public class PrefConstant {

	private static final String TAG = PrefConstant.class.getSimpleName();
	// UA: userAgent
	public static final String KEY_MEDIA_PLAYER_UA = "key_media_player_ua";
	public static final String KEY_MEDIA_PLAYER_US_IS_DIRTY = "key_media_player_ua_is_dirty";
	public static final String PREF_NAME = "doubao_pref";
}
