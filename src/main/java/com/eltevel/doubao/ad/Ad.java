/*
 * Remembers, for the whole process, which ad locations were closed or clicked; AdView sets these
 * flags and checks them on attach, and a location never set reads false.
 */
package com.eltevel.doubao.ad;

import android.util.SparseBooleanArray;

public class Ad {
    @SuppressWarnings("unused")
    private static final String TAG = Ad.class.getSimpleName();
    
    private static SparseBooleanArray sMap = new SparseBooleanArray();
    
    public static boolean shouldClose(int location) {
        return sMap.get(location);
    }
    
    public static void setShouldClose(int location, boolean close) {
        sMap.put(location, close);
    }
}
