package com.eltevel.android.fw.model.cache;

import android.graphics.Bitmap;

import com.eltevel.android.fw.util.Digest;

/**
 * a downloaded picture: the data of an image response
 */
public class ImageResEntity {
    private final Bitmap mBitmap;
    private final String mUrlDigest;

    public ImageResEntity(String url, Bitmap bitmap) {
        mBitmap = bitmap;
        mUrlDigest = Digest.digest(url);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * the key of the picture: {@link Digest#digest(String)} of its URL
     */
    public String getUrlDigest() {
        return mUrlDigest;
    }
}
