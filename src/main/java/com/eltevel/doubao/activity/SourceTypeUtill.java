/*
 * Converts between the four source type names and their integer codes through two static maps that
 * are exact inverses. Both lookups reject unknown input with IllegalArgumentException.
 */
package com.eltevel.doubao.activity;

import java.util.HashMap;
import java.util.Map;

public class SourceTypeUtill { 
	private static final String TAG = SourceTypeUtill.class.getSimpleName();
	
	public static final int TYPE_PLAYLIST = 0;
    public static final int TYPE_SUPER_PLAYLIST = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_SUPER_ALBUM = 3;
    
    public static final String MAGIC_CHANNEL_ENT = "31";

    /**
     * For example, "superplaylist" maps to 1 here and 1 maps back to "superplaylist" below, so the
     * two maps must be edited together.
     */
    private static Map<String, Integer> sSourceTypeMap = new HashMap<String, Integer>();
    static {
    	sSourceTypeMap.put("playlist", TYPE_PLAYLIST);
    	sSourceTypeMap.put("superplaylist", TYPE_SUPER_PLAYLIST);
        sSourceTypeMap.put("album", TYPE_ALBUM);
        sSourceTypeMap.put("superalbum", TYPE_SUPER_ALBUM);
    }

    private static Map<Integer, String> sSourceIntMap = new HashMap<Integer, String>();
    static {
        sSourceIntMap.put(TYPE_PLAYLIST, "playlist");
    	sSourceIntMap.put(TYPE_SUPER_PLAYLIST, "superplaylist");
        sSourceIntMap.put(TYPE_ALBUM, "album");
        sSourceIntMap.put(TYPE_SUPER_ALBUM, "superalbum");
    }
    
    public static int sourceType2Id(String type) {
        // Matching is exact and case-sensitive, so "Album" or null throws; the check also keeps
        // the unboxing below from meeting a null.
        if (!sSourceTypeMap.containsKey(type)) {
            throw new IllegalArgumentException("no such type: " + type);
        }
        return sSourceTypeMap.get(type);
    }

    public static String sourceId2Type(int id) {
        if (!sSourceIntMap.containsKey(id)) {
            throw new IllegalArgumentException("no such id: " + id);
        }
        return sSourceIntMap.get(id);
    }
}
