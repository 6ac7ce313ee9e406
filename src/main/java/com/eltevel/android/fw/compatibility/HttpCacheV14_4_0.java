package com.eltevel.android.fw.compatibility;

import android.annotation.TargetApi;
import android.net.http.HttpResponseCache;
import android.os.Build.VERSION_CODES;

import com.eltevel.android.fw.util.TudouLog;

import java.io.File;
import java.io.IOException;

/**
 * the HTTP response cache of HttpURLConnection, available from Android 4.0 (API 14) on
 */
@TargetApi(VERSION_CODES.ICE_CREAM_SANDWICH)
public class HttpCacheV14_4_0 {
    private static final String TAG = HttpCacheV14_4_0.class.getSimpleName();

    /**
     * installs a response cache of sizeBytes in the folder "http" of cacheDir
     */
    public static void enableHttpResponseCache(File cacheDir, long sizeBytes) {
        File httpCacheDir = new File(cacheDir, "http");
        try {
            HttpResponseCache.install(httpCacheDir, sizeBytes);
        } catch (IOException e) {
            TudouLog.e(TAG, "HTTP response cache installation failed: " + httpCacheDir, e);
        }
    }
}
