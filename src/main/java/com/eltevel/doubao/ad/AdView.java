/*
 * Ad banner that hides itself on attach and then, unless its location was already dismissed,
 * fetches an ad in release mode. FetchAdTask downloads the ad JSON and image off the main thread,
 * and onPostExecute hands the result to handleRes, which sets the image and click URL and makes
 * the view visible. A tap on the banner opens the click URL in a viewer, while a tap on the delete
 * icon just removes the banner. Both taps mark the location closed in Ad, so later banners for
 * that location remove themselves. Exposures, closes and clicks are logged to Flurry with the
 * location and URL.
 */
package com.eltevel.doubao.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.activity.SourceTypeUtill;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.vs_1_3_10000033.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AdView extends FrameLayout {
    private static final String TAG = AdView.class.getSimpleName();
    
    private static final boolean DEBUG = false;
    
    /**
     * These are the fallback click targets; init copies one of the two into DEFAULT_CLICK_URL once
     * per process, based on the package name.
     */
    private static final String DEFAULT_CLICK_URL_ALT = "http://social.example/u/1000000001?wvr=3.6&lf=reg";
    private static final String DEFAULT_CLICK_URL_KANGXILL = "http://m.social.example/show";
    private static String DEFAULT_CLICK_URL = null;
    private static final String URL_REG = "^http[s]?://.*";

    private Drawable mAdDrawable;
    /**
     * Ad position read from the location XML attribute, -1 when absent; it keys the Ad flags, the
     * request and every logged event.
     */
    private int mLocation;
    private String mAppId;
    private int mWidthPx;
    private int mHeigthPx;

    private FrameLayout mContent;
    private ImageView mImage;
    
    private FrameLayout.LayoutParams mContentP;
    
    private String mPicUrl;
    /**
     * handleRes and performClickAd set this from the response or from the default; it is the URL
     * logged with each event.
     */
    private String mClickUrl;

    /**
     * Kept so that onDetachedFromWindow can cancel a request that is still running.
     */
    private FetchAdTask mFetchTask;

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // All three constructors end here, so parse and init run exactly once per instance.
        parse(context, attrs, defStyle);
        init();
    }
    
    private void parse(Context context, AttributeSet attrs, int defStyle) {
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.AdView, defStyle, 0);
        mLocation = attributes.getInt(R.styleable.AdView_location, -1);
        // recycle hands the TypedArray back for reuse, so no attribute may be read after it.
        attributes.recycle();
    }

    private void init() {
        // DEFAULT_CLICK_URL is static, so only the first AdView in the process makes this choice
        // and later ones reuse it.
        if(DEFAULT_CLICK_URL == null) {
            if(getContext().getPackageName().equalsIgnoreCase("com.eltevel.doubao")) {
                DEFAULT_CLICK_URL = DEFAULT_CLICK_URL_KANGXILL;
            }
            else {
                DEFAULT_CLICK_URL = DEFAULT_CLICK_URL_ALT;
            }
            TudouLog.i(TAG, "default ad url: " + DEFAULT_CLICK_URL);
        }
        
        // Placeholder image, shown until handleRes replaces it with a downloaded bitmap.
        mAdDrawable = getResources().getDrawable(com.eltevel.android.fw.R.drawable.admob);
        
       Resources res = getContext().getResources();
       // The app id sent with the request is the converted source type, then a hyphen, then the
       // configured source id.
       mAppId = SourceTypeUtill.sourceType2Id(res.getString(com.eltevel.android.fw.R.string.conf_source_type))
          + "-"+  res.getString(com.eltevel.android.fw.R.string.conf_source_id);
       
       // The layout is inflated into this view, and the lookups below must come after it because
       // they search these new children.
       inflate(getContext(), com.eltevel.android.fw.R.layout.ad_view_content, this);
       
       mContent = (FrameLayout)findViewById(com.eltevel.android.fw.R.id.ad_content);
       mImage = (ImageView)findViewById(com.eltevel.android.fw.R.id.admod);
       
       ImageView delete = (ImageView)findViewById(com.eltevel.android.fw.R.id.ad_delete);
       delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performCancelAd();
            }
        });
       
       // A click anywhere on the banner opens the ad, except on the delete icon, which has its own
       // listener.
       setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                performClickAd();
            }
        });
    }

    protected void addView() {
        mContent = new FrameLayout(getContext());
        mImage = new ImageView(getContext());
        mImage.setImageResource(com.eltevel.android.fw.R.drawable.admob);
        mImage.setScaleType(ImageView.ScaleType.MATRIX);
        
        
        int width = 320;
        int height = 50;
        float scale = getResources().getDisplayMetrics().density;
        
        // Converts 320 by 50 dp to pixels, adding 0.5 to round: at density 1.5 this gives 480 and
        // 75.
        mWidthPx = (int) (width * scale + 0.5);
        mHeigthPx = (int) (height * scale + 0.5);
        
        
        FrameLayout.LayoutParams p;
        
        // The image height is a fixed 200 pixels, not the computed mHeigthPx.
        p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 200 );
        p.gravity = Gravity.CENTER_VERTICAL;
        mContent.addView(mImage, p);
        
        ImageView close = new ImageView(getContext());
        close.setImageResource(com.eltevel.android.fw.R.drawable.ad_delete);
        // This second call on mImage replaces MATRIX, so the image ends up FIT_CENTER.
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performCancelAd();
            }
        });
        
        
        p = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        // The close icon sits at the right edge, centered vertically, on top of the image.
        p.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        mContent.addView(close, p);
        
        mContentP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContentP.gravity = Gravity.CENTER;
        this.addView(mContent, mContentP);
        
    }
    
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // an exposure only when the ad view itself shows, with its ad
        if(visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("KEY_AD_LOCATION", "" + mLocation);
            parameters.put("KEY_AD_URL", mClickUrl);
            FlurryUtil.logEvent("AD_EXPOSED", parameters);
        }
    }
    
    void performCancelAd() {
        // The view is removed first so it disappears at once; the flag then stops later banners at
        // this location from showing, and the event is logged last.
        removeFromParent();
        Ad.setShouldClose(mLocation, true);
        
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("KEY_AD_LOCATION", "" + mLocation);
        parameters.put("KEY_AD_URL", mClickUrl);
        FlurryUtil.logEvent("AD_CLOSED", parameters);
        
    }
    
    void performClickAd() {
        removeFromParent();
        
        Ad.setShouldClose(mLocation, true);
        // A null click URL, or one without an http or https scheme, falls back to
        // DEFAULT_CLICK_URL.
        if(mClickUrl == null ||!mClickUrl.matches(URL_REG)) {
            mClickUrl = DEFAULT_CLICK_URL;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(mClickUrl));
        // When no app can view the URL, the exception is only logged, and the click event is still
        // recorded.
        try {
            getContext().startActivity(intent);
        }
        catch(ActivityNotFoundException ignore) {
            TudouLog.d(TAG, "ActivityNotFoundException", ignore);
        }
        
        Map<String,String> parameters = new HashMap<String, String>();
        parameters.put("KEY_AD_LOCATION", "" + mLocation);
        parameters.put("KEY_AD_URL", mClickUrl);
        FlurryUtil.logEvent("AD_CLICKED", parameters);
        
    }
    
    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The banner stays hidden until handleRes shows it, so nothing appears while the request
        // runs; outside release mode no request is made and it stays hidden.
        setVisibility(View.GONE);
        // A location closed earlier in the process removes this banner from its parent at once,
        // without any request.
        if(Ad.shouldClose(mLocation)) {
            removeFromParent();
        }
        else if(App.getInstance().isReleaseMode()){
        	requestAd();
        }
    }

    void removeFromParent() {
    	((ViewGroup)this.getParent()).removeView(this);
    }
    
    @SuppressWarnings("unchecked")
    private void requestAd() {
        // An AsyncTask can run only once, so each attach creates a new task.
        mFetchTask = new FetchAdTask();
        mFetchTask.execute();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // attaching again asks again
        if(mFetchTask != null) {
            // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask does not
            // call onPostExecute, so handleRes never runs for a detached view.
            mFetchTask.cancel(true);
        }

    }
    
    
    
    /**
     * Runs on the main thread from onPostExecute. A failed fetch passes three nulls: the
     * placeholder image stays, the click URL becomes the default, and the banner is still shown.
     */
    public void handleRes(String picUrl, String clickUrl, Bitmap bitmap) {
        // Only an http or https picture URL is kept, and an empty click URL is ignored; any
        // non-empty click URL is kept as it is and checked only at click time.
        if(picUrl != null && picUrl.length() != 0 && picUrl.matches("^http[s]?://.*")) {
            mPicUrl = picUrl;
        }
        
        if(clickUrl != null && clickUrl.length() != 0) {
            mClickUrl = clickUrl;
        }
        
        if(bitmap != null) {
            mAdDrawable = new BitmapDrawable(bitmap);
            mImage.setImageDrawable(mAdDrawable);
        }

        // When there is no bitmap, all three branches set the default click URL, so any click URL
        // from the response is dropped.
        if(bitmap == null) {
            if(picUrl != null && picUrl.matches("^http[s]?://.*")) {
                mClickUrl = DEFAULT_CLICK_URL;
            }
            else if(clickUrl != null && clickUrl.matches("^http[s]?://.*")) {
                mClickUrl = DEFAULT_CLICK_URL;
            }
            else {
                mClickUrl = DEFAULT_CLICK_URL;
            }
        }

        setVisibility(View.VISIBLE);
        // the ad shows now: an exposure when its window shows
        onWindowVisibilityChanged(getWindowVisibility());
    }
    
    /**
     * The task is an inner, non-static class, so it reads mAppId and mLocation and calls handleRes
     * on the view that created it.
     */
    public class FetchAdTask extends AsyncTask<Void, Void, Object[]> {
        private final String TAG = FetchAdTask.class.getSimpleName();
        
        private static final String PATH = "v3/gw";
        private static final String HOST_URL = "http://api.video.example";
        private static final String TEST_URL = "http://apitest.video.example";
        private static final String URL = HOST_URL;
        
        private final boolean DEBUG = true;
        
        /**
         * Connection and read timeouts in milliseconds, 30 seconds each, used for both the JSON
         * call and the image download.
         */
        private int mConnTimeOut = 30000;
        private int mSOTimeOut = 30000;

        public FetchAdTask() {
            
        }
        
        @Override
        protected Object[] doInBackground(Void... params) {
            String picUrl;
            String clickUrl;
            Bitmap bitmap;
            // The slots hold the picture URL, the click URL and the bitmap, and they stay null on
            // every failure path below.
            Object[] results = new Object[3];
            
            HttpClient client = new DefaultHttpClient();

            String jsonUrl = URL + "/"+ PATH + "?method=doubao.ad.get&appKey=YOUR_APP_KEY&id="+ mAppId + "&format=json&location=" + mLocation + "&platform=androidphone";
            // v5 api
            jsonUrl = HOST_URL + "/v5/doubao.ad.get/3/YOUR_APP_KEY/json/?appid="+mAppId+"&format=json&position="+ mLocation +"&platform=2";
            
            TudouLog.d(TAG, "uri: " + jsonUrl);
            // jsonUrl was reassigned above, so the request uses the v5 form; with location 2 it
            // ends in position=2&platform=2.
            HttpGet get = new HttpGet(jsonUrl);
            // The timeouts are set on this request's parameters, so they apply to this request
            // only.
            get.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, mConnTimeOut);
            get.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, mSOTimeOut);
            HttpResponse res;
            int statusCode;
            try {
                res = client.execute(get);
                statusCode = res.getStatusLine().getStatusCode();
                // Only status 200 is parsed; any other status logs the reason and returns the
                // all-null array.
                if(statusCode == HttpStatus.SC_OK) {
                    String entityStr = EntityUtils.toString(res.getEntity(), HTTP.UTF_8);
                    TudouLog.d(TAG, "res: " + entityStr);
                    
                    JSONObject json = new JSONObject(entityStr);
                    
                    // getString throws JSONException when doubaoAD or either key is missing; the
                    // exception is caught below, and all slots stay null.
                    picUrl = json.getJSONObject("doubaoAD").getString("adUrl");
                    clickUrl = json.getJSONObject("doubaoAD").getString("adClickUrl");
                    
                    if(picUrl != null && picUrl.matches("^http[s]?://.*")) {
                        TudouLog.d(TAG, "fetch ad image. url: " + picUrl);
                        URL url = new URL(picUrl);
                        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                        conn.setConnectTimeout(mConnTimeOut);
                        conn.setReadTimeout(mSOTimeOut);
                        try {
                            // decodeStream returns null for data it cannot decode, so an
                            // unreadable image reaches handleRes as a missing bitmap; disconnect
                            // runs either way.
                            bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                        } finally {
                            conn.disconnect();
                        }
                    }
                    else {
                        bitmap = null;
                        if(picUrl != null) {
                            TudouLog.e(TAG, "invalide url: " + picUrl);
                        }
                    }
                    results[0] = picUrl;
                    results[1] = clickUrl;
                    results[2] = bitmap;
                }
                else {
                    TudouLog.e(TAG, "statusCode: " + statusCode + "\treason: " + res.getStatusLine().getReasonPhrase());
                }
            }
            catch (ClientProtocolException e) {
                TudouLog.e(TAG, "ClientProtocolException", e);
            }
            catch (IOException e) {
                TudouLog.e(TAG, "IOException", e);
            }
            catch (JSONException e) {
                TudouLog.e(TAG, "JSONException", e);
            }
            finally {
                // Shutting down the client's connection manager in finally releases its
                // connections whether the request succeeded or not.
                client.getConnectionManager().shutdown();
            }
            
            return results;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);  
            // Unpacks the three slots in the same order that doInBackground filled them.
            handleRes((String) result[0], (String) result[1], (Bitmap) result[2]);
        }
        
    }

}
