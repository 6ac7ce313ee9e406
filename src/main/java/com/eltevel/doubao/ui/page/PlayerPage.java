/*
 * Plays one video or a queue of videos inside a player view: it gets a stream address, resumes
 * from the saved position, and records watch history and analytics. A play request arrives through
 * handle(), which picks the video, reads its stored position and calls requestData().
 * requestData() either sends a network request for a stream address through the message dispatcher
 * or, for the system player, fetches a user agent and then the address on background paths that
 * post their results back through mHandle. Both routes end in playVideo(), which seeks and starts
 * playback. Activity pause and resume messages save and restore the player state, and restore and
 * pending playback wait while the screen is locked. The user agent is kept in two static fields
 * shared by every instance in the process, one of them backed by shared preferences.
 */
package com.eltevel.doubao.ui.page;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Toast;

import com.eltevel.android.fw.R;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.model.ambassador.impl.TudouHttpClient;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.api.Protocol;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.doubao.model.db.IProviderPolicy;
import com.eltevel.doubao.model.db.ProviderImpl;
import com.eltevel.doubao.model.db.WatchedVideoItemEntity;
import com.eltevel.doubao.model.entity.GetTsUrlReqEntity;
import com.eltevel.doubao.model.entity.GetTsUrlResEntity;
import com.eltevel.doubao.model.entity.NewerVideosEntity;
import com.eltevel.doubao.model.entity.TsUrlEntity;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.ui.IPlayerComponent;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerPage extends playerComponent implements MsgHandler {

    private static final String TAG = PlayerPage.class.getSimpleName();

    private static final boolean DEBUG = false;

    private static final boolean DEBUG_PLAYER = true;

    private static final boolean DEBUG_RESTORE_PLAY_CONTEXT = false;

    /**
     * When true, requestData always asks for the address with CODE_GET_TS_URL, whatever player is
     * chosen.
     */
    private static boolean PLAY_WITH_TS = false;

    private static final boolean DEBUG_UA = false;

    public static final boolean CACHE_UA = true;

    /**
     * When true, onUAResult writes a newly fetched user agent to preferences.
     */
    public static final boolean PERSISTENCE_UA = true;

    /**
     * Last user agent saved in preferences under key_media_player_ua; init() loads it once per
     * process, and it is used when fetching a fresh one fails.
     */
    public static String sPersistenceUA;

    /**
     * User agent fetched during this process; once it is set, fetchUrl skips the agent fetch and
     * requests the address straight away.
     */
    public static String sCachedUA;

    /**
     * Reason labels sent as KEY_REASION with the PLAY_EVENT_ERROR analytics event.
     */
    public static final String REASON_FETCH_URL_TS_ERROR = "REASON_FETCH_URL_TS_ERROR";

    public static final String REASON_FETCH_URL_F4V_ERROR = "REASON_FETCH_URL_F4V_ERROR";

    public static final String REASON_FETCH_URL_MP4_ERROR_NO_URL =
            "REASON_FETCH_URL_MP4_ERROR_NO_URL";

    public static final String REASON_FETCH_URL_MP4_ERROR_UNKONWN =
            "REASON_FETCH_URL_MP4_ERROR_UNKONWN";

    public static final String REASON_FETCH_UA_ERROR = "REASON_FETCH_UA_ERROR";

    public static final String REASON_MEDIA_PLAYER_INTERNAL_ERROR =
            "REASON_MEDIA_PLAYER_INTERNAL_ERROR";

    /**
     * Queue of further videos; findNext removes from the end, so the list passed in is consumed
     * and its last element plays first.
     */
    private List<VideoItemEntity> mVideos;

    /**
     * Message codes for mHandle, posted by the address-fetch path so its results run on the
     * handler's thread.
     */
    private static final int MSG_PLAY = 1;

    private static final int MSG_FETCH_UA_ERROR = 2;

    private static final int MSG_FETCH_URL_ERROR_UNKONWN = 3;

    private static final int MSG_FETCH_URL_MP4_ERROR_NO_URL = 4;

    private VideoItemEntity mVideo;

    /**
     * Stored position and total time of the current video, filled by updateLastWatchedVideo and
     * compared in playVideo.
     */
    private int mLastPosition;

    private HttpClient mClient;

    /**
     * Built with the no-argument Handler constructor, so it delivers to the looper of the thread
     * that creates this view.
     */
    private Handler mHandle;

    private IntentFilter mFilter;

    private BroadcastReceiver mReceiver;

    /**
     * Play action held back while the keyguard is up; only the latest one is kept, and
     * doOnActivityResume runs and clears it.
     */
    private Runnable mPendingPlay;

    private KeyguardManager mKeyGuard;

    /**
     * True between a resume and the next pause; doOnActivityPause does nothing while it is false.
     */
    private boolean mHasResumed;

    /**
     * Set by the receiver on each user-present broadcast.
     */
    protected boolean mUserPresent;

    /**
     * Set when a resume happens under the keyguard, so the receiver restores the play context once
     * the user unlocks.
     */
    private boolean mTriggerRestore;

    private IProviderPolicy mDbProvider;

    private long mTotalTime;

    /**
     * True from savePlayContext until restorePlayContext; it lets doOnActivityPause skip another
     * save while locked, which keeps the state saved before the lock.
     */
    private boolean mPlayContextSaved;

    public PlayerPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The client is taken before init() so that fetchUrlAndplay can set its user agent on it.
        mClient = TudouHttpClient.getHttpClient();
        init();
    }

    public PlayerPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerPage(Context context) {
        this(context, null);
    }

    /**
     * Returns the last element of mVideos after removing it, or null when the queue is null or
     * empty.
     */
    private VideoItemEntity findNext() {
        VideoItemEntity video = null;
        if (mVideos != null && mVideos.size() > 0) {
            video = mVideos.remove(mVideos.size() - 1);
        }

        return video;
    }

    /**
     * Records the video as watched at the current time and keeps any position already stored for
     * its code. That position is read only when the query returns exactly one row; otherwise it is
     * 0. The record is also saved as the last watched video, and two click events are logged.
     */
    private void logWatchedVideo(VideoItemEntity video) {
        int position = 0;
        Cursor c = mDbProvider.queryWatchedVideo(video.getCode());
        if (null != c && c.getCount() == 1 && c.moveToFirst()) {
            position = c.getInt(c.getColumnIndex("lastPlayPosition"));
        }

        // The cursor is closed whether or not a row was read.
        if (c != null) {
            c.close();
        }

        WatchedVideoItemEntity watch = new WatchedVideoItemEntity();
        watch.fillWitchVideo(video);
        watch.setLastWatchTime(System.currentTimeMillis());
        watch.setLastWatchPosition(position);
        mDbProvider.insertWatchedVideo(watch);
        mDbProvider.insertLastWatchedVideo(watch);

        FlurryUtil.logEvent("VIDEO_CLICKED");
        FlurryUtil.logEvent("VIDEO_CLICKED_AUTO_NEXT");
    }

    /**
     * Sets up the user agent, the unlock receiver, the loading listener, the database provider,
     * the message handler and the player event listener; the constructor calls it once.
     */
    void init() {
        // Because the field is static, only the first instance in the process that finds it unset
        // reads the preference; a missing key leaves it null.
        if (sPersistenceUA == null) {
            SharedPreferences preferences = getContext().getSharedPreferences(
                    "doubao_pref", Context.MODE_PRIVATE);

            String ua = preferences.getString("key_media_player_ua", null);
            if (ua != null) {
                sPersistenceUA = ua;
            }
        }

        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();

                // Only user-present broadcasts count; restore runs here only if a resume under the
                // keyguard asked for it, and the flag is then cleared so it runs once.
                if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    mUserPresent = true;

                    if (mTriggerRestore) {
                        restorePlayContext();
                        mTriggerRestore = mTriggerRestore ? false : true;
                    }
                }

            }
        };

        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_USER_PRESENT);
        mKeyGuard = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);

        // Any request for more loading, such as a retry, repeats the address request for the
        // current video; hasMore always answers true.
        setOnLoadingListener(new ILoadingComp.OnLoadingListener() {

            @Override
            public void onRequestLoadingMore(int pageIndex, int pageSize) {
                requestData();
            }

            @Override
            public boolean hasMore() {
                return true;
            }
        });

        mDbProvider = ProviderImpl.getInstance(getContext().getApplicationContext());

        // Runs the results posted by fetchUrlAndplay and by the user-agent error path in fetchUrl.
        mHandle = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case MSG_PLAY: {
                        final String url = (String)msg.obj;

                        // When the keyguard restricts input, the address is kept in mPendingPlay
                        // instead of playing now.
                        if (mKeyGuard.inKeyguardRestrictedInputMode()) {
                            // screen is locked, play once the activity resumes
                            mPendingPlay = new Runnable() {

                                @Override
                                public void run() {
                                    playVideo(url);
                                }
                            };
                        } else {
                            playVideo(url);
                        }

                    }
                    break;

                    // arg1 carries the error id (every sender here uses 0), and obj carries the
                    // description that loadingError shows and the analytics event sends.
                    case MSG_FETCH_UA_ERROR: {
                        int errorId = msg.arg1;
                        String desc = (String)msg.obj;
                        loadingError(errorId, desc);

                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("KEY_REASION", REASON_FETCH_UA_ERROR);
                        params.put("KEY_TEXT", desc);
                        FlurryUtil.logEvent("PLAY_EVENT_ERROR", params);
                    }
                    break;

                    // Reached when fetchUrlAndplay hits an IOException or a URISyntaxException.
                    case MSG_FETCH_URL_ERROR_UNKONWN: {
                        int errorId = msg.arg1;
                        String desc = (String)msg.obj;
                        loadingError(errorId, desc);

                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("KEY_REASION", REASON_FETCH_URL_MP4_ERROR_UNKONWN);
                        params.put("KEY_USE_SELF_PLAYER",
                                String.valueOf(DouBaoApplication.USE_SELF_PLAYER));
                        params.put("KEY_TEXT", desc);
                        FlurryUtil.logEvent("PLAY_EVENT_ERROR", params);
                    }
                    break;

                    // No usable address was found in the response; after reporting that, the user
                    // is told to wait and TransferCodecAsyncTask starts with the current video's
                    // id.
                    case MSG_FETCH_URL_MP4_ERROR_NO_URL: {
                        int errorId = msg.arg1;
                        String desc = (String)msg.obj;
                        loadingError(errorId, desc);

                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("KEY_REASION", REASON_FETCH_URL_MP4_ERROR_NO_URL);
                        params.put("KEY_USE_SELF_PLAYER",
                                String.valueOf(DouBaoApplication.USE_SELF_PLAYER));
                        params.put("KEY_TEXT", desc);
                        FlurryUtil.logEvent("PLAY_EVENT_ERROR", params);

                        Toast.makeText(getContext(), R.string.wait_viedo_transfer_codec,
                                Toast.LENGTH_LONG).show();
                        new TransferCodecAsyncTask().execute(mVideo.getId());
                    }
                    break;

                    default:
                    break;
                }
            }
        };

        // Turns player events into analytics; completion also decides whether to move on to the
        // next queued video.
        setOnPlayEvent(new IPlayerComponent.OnPlayEventListener() {

            @Override
            public void onEvent(int category, int code, Object cookie) {
                switch (code) {
                    case IPlayerComponent.OnPlayEventListener.EVENT_ERROR: {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("KEY_REASION", REASON_MEDIA_PLAYER_INTERNAL_ERROR);
                        params.put("KEY_USE_SELF_PLAYER",
                                String.valueOf(DouBaoApplication.USE_SELF_PLAYER));
                        params.put("KEY_TEXT", "");
                        FlurryUtil.logEvent("PLAY_EVENT_ERROR", params);
                    }
                    break;

                    // The total time is stored as the position, so on a replay the stored position
                    // sits within a second of the end and playVideo starts from 0, when the stored
                    // total matches.
                    case IPlayerComponent.OnPlayEventListener.EVENT_COMPLETED: {
                        long totalTime = mVideo.getTotalTime();

                        savePlayPosition(totalTime);

                        // If videos are left, the remaining queue is dispatched under
                        // CODE_PLAY_BY_TS, the code that handle() accepts with a List and turns
                        // into the next video; if none are left, the activity is asked to finish.
                        if (mVideos != null && mVideos.size() > 0) {
                            MsgDispatcher.getInstance().rootHandle(PlayerPage.this,
                                    new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_PLAY_BY_TS, mVideos));

                            // Short toast asking the user to wait while the next episode buffers.
                            Toast.makeText(PlayerPage.this.getContext(), "正在缓冲下一集，请稍后..",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            MsgDispatcher.getInstance().rootHandle(PlayerPage.this,
                                    new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_FW_FINISH_ACTIVITY, null));
                        }

                        FlurryUtil.logEvent("PLAY_EVENT_COMPLETE");
                    }
                    break;

                    case IPlayerComponent.OnPlayEventListener.EVENT_PAUSE: {
                        FlurryUtil.logEvent("PLAY_EVENT_PAUSE");
                    }
                    break;

                    // cookie must be an Integer; it is divided by 1000 and sent as text, so 95000
                    // becomes "95".
                    case IPlayerComponent.OnPlayEventListener.EVENT_SEEK: {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("KEY_VALUE", (((Integer)cookie).intValue() / 1000)  + "");
                        FlurryUtil.logEvent("PLAY_EVENT_SEEK", params);
                    }
                    break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered here and unregistered in onDetachedFromWindow, so the receiver lives only
        // while the view is attached; unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        getContext().registerReceiver(mReceiver, mFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        getContext().unregisterReceiver(mReceiver);

    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Claims local play, pause and resume messages and, from any other category, the two
     * stream-address responses; handle() switches on the same codes.
     */
    @Override
    public boolean canHandle(IMsg msg) {
        boolean canHandle = false;
        int msgCode = msg.getCode();

        if (IMsg.CATEGORY_LOCAL == msg.getCategory()) {
            switch (msgCode) {
                case Msg.CODE_PLAY_BY_TS:

                case Msg.CODE_FW_ACTIVITY_ON_PAUSE:

                case Msg.CODE_FW_ACTIVITY_ON_RESUME:
                    canHandle = true;
                    break;

                default:
                    break;
            }
        } else {
            switch (msgCode) {
                case Protocol.CODE_GET_TS_URL:

                case Protocol.CODE_GET_SELF_PLAYER_URL:
                    canHandle = true;
                    break;

                default:
                    break;
            }
        }

        return canHandle;
    }

    @Override
    public boolean handle(IMsg msg, int direction) {
        boolean handled = false;
        int msgCode = msg.getCode();

        if (IMsg.CATEGORY_LOCAL == msg.getCategory()) {
            switch (msgCode) {
                // The data may be a NewerVideosEntity, a List of videos or a single
                // VideoItemEntity; the first two replace the queue and take its last element, and
                // the third keeps the existing queue.
                case Msg.CODE_PLAY_BY_TS:
                    Object obj = msg.getData();
                    if (obj instanceof NewerVideosEntity) {
                        mVideos = ((NewerVideosEntity)obj).mVideos;
                        mVideo = findNext();
                    } else if (obj instanceof List) {
                        mVideos = (List<VideoItemEntity>)obj;
                        mVideo = findNext();
                    } else {
                        mVideo = (VideoItemEntity)obj;
                    }

                    // Order matters: the watched record is written before updateLastWatchedVideo
                    // reads the stored position for the same code, and requestData needs mVideo to
                    // be set.
                    logWatchedVideo(mVideo);
                    updateLastWatchedVideo();

                    requestData();
                    handled = true;
                    break;

                case Msg.CODE_FW_ACTIVITY_ON_PAUSE:
                    doOnActivityPause();
                    handled = true;
                    break;

                case Msg.CODE_FW_ACTIVITY_ON_RESUME:
                    doOnActivityResume();
                    handled = true;
                    break;

                default:
                    break;
            }
        } else {
            switch (msgCode) {
                case Protocol.CODE_GET_TS_URL:

                case Protocol.CODE_GET_SELF_PLAYER_URL: {
                    Response res = (Response)msg.getData();
                    GetTsUrlResEntity response = (GetTsUrlResEntity)res.getData();
                    List<TsUrlEntity> urls = response.getUrls();
                    String url = "";
                    if (null != urls && urls.size() > 0) {
                        url = urls.get(0).getUrl();
                    }

                    if (null != url && (url.matches("^http[s]?://.*") || url.matches("^rtsp://.*"))) {
                        playVideo(url);
                    } else {
                        HashMap<String, String> params = new HashMap<String, String>();

                        // The reason label shows which request failed, and the text carries the
                        // rejected address.
                        if (msgCode == Protocol.CODE_GET_SELF_PLAYER_URL) {
                            params.put("KEY_REASION", REASON_FETCH_URL_F4V_ERROR);
                        } else if (msgCode == Protocol.CODE_GET_TS_URL) {
                            params.put("KEY_REASION", REASON_FETCH_URL_TS_ERROR);
                        }

                        params.put("KEY_USE_SELF_PLAYER",
                                String.valueOf(DouBaoApplication.USE_SELF_PLAYER));

                        String text = "url: " + url;
                        params.put("KEY_TEXT", text);
                        FlurryUtil.logEvent("PLAY_EVENT_ERROR", params);

                        TudouLog.e(TAG, "invalid url: " + url);
                        loadingError(0, "invalid url: " + url);
                    }

                    handled = true;
                }
                break;

                default:
                    break;
            }
        }

        return handled;
    }

    /**
     * mLastPosition and mTotalTime stay unchanged unless exactly one row exists for the current
     * video's code, so they can carry over from an earlier video.
     */
    protected void updateLastWatchedVideo() {
        Cursor c = mDbProvider.queryWatchedVideo(mVideo.getCode());
        if (null != c && c.getCount() == 1 && c.moveToFirst()) {
            mLastPosition = c.getInt(c.getColumnIndex("lastPlayPosition"));
            mTotalTime = c.getLong(c.getColumnIndex("totalTime"));
        }

        if (c != null) {
            c.close();
        }
    }

    /**
     * Example: a last position of 5000 with a total of 60000 seeks to 5000; a last position of
     * 59500 gives 60500, which is not below 60000, so it seeks to 0; a last position of 0 skips
     * the seek.
     */
    private void playVideo(String url) {
        setUrl(url);

        long diff = 1000;
        int seekPosition = -1;

        // resume from the last position unless the video was (almost) finished
        if (mLastPosition > 0) {
            if (mLastPosition + diff < mTotalTime) {
                seekPosition = mLastPosition;
            } else {
                seekPosition = 0;
            }
        }

        if (-1 != seekPosition) {
            seekTo(seekPosition);
        }

        play();

        // Ends the loading state that requestData or fetchUrl started.
        stopLoadingMore(0, 0);
    }

    /**
     * Shows loading, then picks one of three paths: the TS request, the self-player address
     * request through the dispatcher, or fetchUrl for the system player. Responses with the first
     * two codes are handled in handle() and onError().
     */
    protected void requestData() {
        startLoadingMore(-1, -1);

        Msg m;

        if (PLAY_WITH_TS) {
            GetTsUrlReqEntity data = new GetTsUrlReqEntity();
            data.setItems(mVideo.getCode());
            m = new Msg(IMsg.CATEGORY_NETWORK, Protocol.CODE_GET_TS_URL, data);
            MsgDispatcher.getInstance().rootHandle(PlayerPage.this, m);
        } else {
            if (!DouBaoApplication.USE_SELF_PLAYER) {
                TudouLog.d(TAG, "use system mediaplayer.");
                fetchUrl();
            } else {
                TudouLog.d(TAG, "use self mediaplayer.");
                GetTsUrlReqEntity data = new GetTsUrlReqEntity();
                data.setItems(mVideo.getCode());
                m = new Msg(IMsg.CATEGORY_NETWORK, Protocol.CODE_GET_SELF_PLAYER_URL, data);
                MsgDispatcher.getInstance().rootHandle(PlayerPage.this, m);
            }
        }

        FlurryUtil.logEvent("PLAY_EVENT_START");
    }

    /**
     * With a cached user agent only the address is fetched; otherwise PlayUAGetThread first
     * fetches an agent with 10-second timeouts.
     */
    protected void fetchUrl() {
        if (sCachedUA == null) {

            int connectTimeOut = 10 * 1000;
            int socketTimeOut = 10 * 1000;

            // a saved user agent can be used as fallback, so don't wait long
            if (sPersistenceUA != null) {
                connectTimeOut = 2 * 1000;
                socketTimeOut = 2 * 1000;
            }

            startLoadingMore(0, 0);

            new PlayUAGetThread(new PlayUAGetThread.Callback() {

                @Override
                public void onUAResult(String ua) {
                    // The fetched agent is cached for the process and written to preferences only
                    // when it differs from the saved one; a change from an earlier saved value is
                    // reported as UA_UPDATE.
                    sCachedUA = ua;

                    if (PERSISTENCE_UA) {
                        if (sPersistenceUA != null && sPersistenceUA.equals(sCachedUA)) {
                            TudouLog.d(TAG, "fetched ua is same as saved. ignore.");
                        } else {
                            String oldUA = sPersistenceUA;
                            getContext()
                                    .getSharedPreferences(
                                            "doubao_pref",
                                            Context.MODE_PRIVATE)
                                    .edit()
                                    .putString("key_media_player_ua", ua)
                                    .commit();
                            sPersistenceUA = ua;

                            if (oldUA != null
                                    && !(oldUA.equals(sCachedUA))) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("KEY_OLD_UA", oldUA);
                                params.put("KEY_NEW_UA", sCachedUA);
                                FlurryUtil.logEvent("UA_UPDATE", params);
                            }
                       }
                    }

                    fetchUrlAndplay(ua);
                }

                @Override
                public void onUAError(int errorId, String desc) {
                    // On failure the saved agent is used if there is one; otherwise the error goes
                    // to mHandle as MSG_FETCH_UA_ERROR.
                    if (sPersistenceUA != null) {
                        fetchUrlAndplay(sPersistenceUA);
                    } else {
                        Message msg = mHandle.obtainMessage(MSG_FETCH_UA_ERROR);
                        msg.arg1 = 0;
                        msg.obj = desc;
                        mHandle.sendMessage(msg);
                    }
                }
            }, connectTimeOut, socketTimeOut).start();
        } else {
            // as with a fetched user agent, the play URL is asked off the main thread
            new Thread(new Runnable() {

                @Override
                public void run() {
                    fetchUrlAndplay(sCachedUA);
                }
            }).start();
        }
    }

    /**
     * mClient.execute blocks on network I/O, so this is reached from the callbacks and the thread
     * started in fetchUrl. Every outcome is posted to mHandle rather than acting on the view
     * directly.
     */
    protected void fetchUrlAndplay(String ua) {
        try {

            String itemCode = mVideo.getCode();

            String uriStr = "http://api.video-service.example/v5/item.v2url/3/APP_KEY_PLACEHOLDER/json/?st=10&items="
                    + itemCode;
            URI uri = new URI(uriStr);

            HttpUriRequest request = new HttpGet(uri);

            // The agent is set on the client's parameters, so it also applies to later requests
            // made through the same client.
            mClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, ua);

            TudouLog.d(TAG, "url: " + uri.toString());

            HttpResponse res = mClient.execute(request);

            String strResult = EntityUtils.toString(res.getEntity(), "utf-8");

            strResult = strResult.trim();

            String url = null;
            try {
                JSONObject jsonResult = new JSONObject(strResult);
                // Expects multiResult.results[0].url; a missing key or a parse failure is logged
                // and leaves url null.
                url = jsonResult.getJSONObject("multiResult").getJSONArray("results").getJSONObject(0)
                        .getString("url");

            } catch (JSONException e) {
                TudouLog.e(TAG, "JSONException", e);
            } catch (Exception e) {
                TudouLog.e(TAG, "Exception", e);
            }

            if (url != null) {
                url = url.trim();
            }

            // A null or blank address posts MSG_FETCH_URL_MP4_ERROR_NO_URL, which starts
            // transcoding; a non-empty address is posted as MSG_PLAY with no further checks.
            if (url == null || url.length() == 0) {
                TudouLog.e(TAG, "invalid play url: " + url);

                Message msg = mHandle.obtainMessage(MSG_FETCH_URL_MP4_ERROR_NO_URL);
                msg.arg1 = 0;
                msg.obj = "Invalid URL. itemCode: " + itemCode + "\turl: " + url;
                mHandle.sendMessage(msg);
            } else {
                Message msg = mHandle.obtainMessage(MSG_PLAY);
                msg.obj = url;
                mHandle.sendMessage(msg);
            }
        } catch (IOException e) {
            TudouLog.d(TAG, "IOException", e);
            Message msg = mHandle.obtainMessage(MSG_FETCH_URL_ERROR_UNKONWN);
            msg.arg1 = 0;
            msg.obj = "IOException";
            mHandle.sendMessage(msg);
        } catch (URISyntaxException e) {
            TudouLog.e(TAG, "URISyntaxException", e);
            Message msg = mHandle.obtainMessage(MSG_FETCH_URL_ERROR_UNKONWN);
            msg.arg1 = 0;
            msg.obj = "URISyntaxException";
            mHandle.sendMessage(msg);
        }
    }

    /**
     * Reports only I/O errors on the two stream-address requests; other codes and error types are
     * ignored.
     */
    @Override
    public void onError(IMsg errorMsg) {
        Response res = (Response)errorMsg.getData();
        int code = res.getCode();
        IResponse.IError error = res.getError();

        if ((Protocol.CODE_GET_TS_URL == code || Protocol.CODE_GET_SELF_PLAYER_URL == code)
                && IResponse.IError.ERROR_IO_EXCETION == error.getCode()) {
            loadingError(0, error.getDesc());

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("KEY_REASION", REASON_FETCH_URL_TS_ERROR);
            params.put("KEY_TEXT", "IError.ERROR_IO_EXCETION");
            params.put("KEY_USE_SELF_PLAYER",
                    String.valueOf(DouBaoApplication.USE_SELF_PLAYER));

            FlurryUtil.logEvent("PLAY_EVENT_ERROR", params);
        }
    }

    /**
     * Restores at once if the screen is unlocked and otherwise leaves it to the unlock receiver;
     * any pending play then runs, even while still locked.
     */
    protected void doOnActivityResume() {
        mHasResumed = true;

        // while locked, restore only after the user unlocks the screen
        if (mKeyGuard.inKeyguardRestrictedInputMode()) {
            mTriggerRestore = true;
        } else {
            mTriggerRestore = false;
            restorePlayContext();
        }

        if (mPendingPlay != null) {
            mPendingPlay.run();
            mPendingPlay = null;
        }

    }

    /**
     * Saves at most once per resume. A first pause saves; if a save is already outstanding, it is
     * repeated only when the screen is not locked, so a pause under the lock keeps the earlier
     * state. mHasResumed is then cleared.
     */
    protected void doOnActivityPause() {
        if (mHasResumed) {
            if (mPlayContextSaved) {
                if (!mKeyGuard.inKeyguardRestrictedInputMode()) {
                    savePlayContext();
                }
            } else {
                savePlayContext();
            }

            mHasResumed = mHasResumed ? false : true;
        }
    }

    /**
     * The position is stored before the superclass saves its own state.
     */
    @Override
    public void savePlayContext() {
        savePlayPosition(getCurrentPosition());
        mPlayContextSaved = true;
        super.savePlayContext();
    }

    /**
     * Clears the flag so the next pause saves again; the analytics value is mLastPosition divided
     * by 1000, so 42000 gives "42".
     */
    @Override
    public void restorePlayContext() {
        mPlayContextSaved = false;
        super.restorePlayContext();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("KEY_LAST_PORITION", (mLastPosition / 1000) + "");
        FlurryUtil.logEvent("PLAY_EVENT_RESTORE", params, true);
    }

    /**
     * Writes the current video as watched and as last watched at the current time; a position of 0
     * or less is not set, so the record keeps the entity's default.
     */
    protected void savePlayPosition(long position) {
        TudouLog.d(TAG, "play positon: " + position);

        WatchedVideoItemEntity watch = new WatchedVideoItemEntity();
        watch.fillWitchVideo(mVideo);
        if (0 < position) {
            watch.setLastWatchPosition(position);
        }
        watch.setLastWatchTime(System.currentTimeMillis());

        mDbProvider.insertWatchedVideo(watch);
        mDbProvider.insertLastWatchedVideo(watch);

    }
}
