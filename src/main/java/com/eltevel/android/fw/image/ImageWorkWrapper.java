package com.eltevel.android.fw.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.eltevel.android.fw.model.ambassador.impl.TudouHttpClient;
import com.eltevel.android.fw.util.TudouLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * loads pictures into ImageViews: off the main thread, through an LRU cache sized in bytes.
 * Use it on the main thread only.
 */
public class ImageWorkWrapper {
    private static final String TAG = ImageWorkWrapper.class.getSimpleName();

    private static final int THREAD_COUNT = 2;

    private static ImageWorkWrapper sInstance;

    private final LruCache<String, Bitmap> mCache;

    private final int mLoadingResId;

    private final ExecutorService mExecutor;

    // the URL each view shows now (rows of a list are recycled); main thread only
    private final Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();

    // the URLs being downloaded; main thread only
    private final Set<String> mPendingUrls = new HashSet<String>();

    private ImageWorkWrapper(int lruSizeBytes, int loadingResId) {
        mLoadingResId = loadingResId;
        mCache = new LruCache<String, Bitmap>(lruSizeBytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
        mExecutor = Executors.newFixedThreadPool(THREAD_COUNT);
    }

    /**
     * The first call creates the loader and must pass a context, the cache size in bytes and the drawable shown
     * while a picture loads; later calls get the same loader whatever they pass.
     */
    public static synchronized ImageWorkWrapper getInstance(Context context, int lruSizeBytes, int loadingResId) {
        if (sInstance == null) {
            sInstance = new ImageWorkWrapper(lruSizeBytes, loadingResId);
        }
        return sInstance;
    }

    /**
     * shows the picture at url in view: at once when it is cached, else the loading drawable until it is loaded
     */
    public void loadImage(String url, ImageView view) {
        if (url == null || url.length() == 0) {
            mViewUrls.remove(view);
            showLoading(view);
            return;
        }

        mViewUrls.put(view, url);

        Bitmap bitmap = mCache.get(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }

        showLoading(view);

        if (mPendingUrls.add(url)) {
            mExecutor.execute(new LoadTask(url));
        }
    }

    private void showLoading(ImageView view) {
        if (mLoadingResId != 0) {
            view.setImageResource(mLoadingResId);
        } else {
            view.setImageDrawable(null);
        }
    }

    // main thread
    private void onLoaded(String url, Bitmap bitmap) {
        mPendingUrls.remove(url);
        if (bitmap == null) {
            return;
        }

        mCache.put(url, bitmap);
        for (Map.Entry<ImageView, String> entry : mViewUrls.entrySet()) {
            if (url.equals(entry.getValue())) {
                entry.getKey().setImageBitmap(bitmap);
            }
        }
    }

    private class LoadTask implements Runnable {
        private final String mUrl;

        LoadTask(String url) {
            mUrl = url;
        }

        @Override
        public void run() {
            final Bitmap bitmap = download(mUrl);
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    onLoaded(mUrl, bitmap);
                }
            });
        }
    }

    /**
     * @return the decoded picture, or null when it could not be had
     */
    private static Bitmap download(String url) {
        HttpGet get;
        try {
            get = new HttpGet(url);
        } catch (IllegalArgumentException e) {
            TudouLog.e(TAG, "invalid image url: " + url, e);
            return null;
        }

        HttpEntity entity = null;
        try {
            HttpResponse res = TudouHttpClient.getHttpClient().execute(get);
            entity = res.getEntity();
            int status = res.getStatusLine().getStatusCode();
            if (status != HttpStatus.SC_OK || entity == null) {
                TudouLog.w(TAG, "image not loaded, status " + status + ": " + url);
                return null;
            }

            byte[] data = EntityUtils.toByteArray(entity);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                TudouLog.w(TAG, "not a picture: " + url);
            }
            return bitmap;
        } catch (IOException e) {
            TudouLog.e(TAG, "image not loaded: " + url, e);
            return null;
        } finally {
            EntityUtils.consumeQuietly(entity);
        }
    }
}
