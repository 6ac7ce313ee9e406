/*
 * Keeps one shared LRU cache of bitmaps keyed by string, and weighs each entry in bytes, so the
 * size limit is a memory budget in bytes.
 */
package com.eltevel.doubao.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

public class LruImageCache {
	private static LruImageCache sInstance;

	private LruCache<String, Bitmap> mLru;

	private static final boolean DEBUG = false;

	private static final String TAG = LruImageCache.class.getSimpleName();

	private LruImageCache(int maxSize) {
		mLru = new LruCache<String, Bitmap>(maxSize) {
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts bytes: from API 12 on it uses getByteCount, and before that row bytes
				// times height, so a 100x100 ARGB_8888 bitmap weighs 40000.
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? bitmap.getByteCount()
						: bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * maxSize is used only on the first call; later calls return the existing cache whatever size
	 * they pass.
	 */
	public static LruImageCache getInstance(int maxSize) {
		if (sInstance == null) {
			sInstance = new LruImageCache(maxSize);
		}
		return sInstance;
	}

	public void putImage(String key, Bitmap bitmap) {
		this.mLru.put(key, bitmap);
	}

	public Bitmap getImage(String key) {
		return mLru.get(key);
	}
}
