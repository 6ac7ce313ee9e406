/*
 * A FrameLayout that wraps a video view and switches between three overlapping states: a loading
 * indicator, a reload button, and the video surface itself. init builds the layout and registers
 * media player callbacks that drive those states: prepare or start of playback shows the video, an
 * error shows the reload button, and error and completion are reported to the play event listener
 * with category 0. savePlayContext and restorePlayContext work as a pair around a pause of the
 * host: save records the position and whether playback was running, and restore seeks back and
 * either resumes or stays paused.
 */
package com.eltevel.doubao.ui.wrapper;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;

import com.eltevel.android.fw.R;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.android.mediaplayer.BaseMediaController;
import com.eltevel.android.mediaplayer.BaseVideoView;
import com.eltevel.android.mediaplayer.TdVideoView;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.ui.IPlayerComponent;

public class VideoPlayer extends FrameLayout implements IPlayerComponent{

    private final static String TAG = VideoPlayer.class.getSimpleName();
    private final static boolean DEBUG = true;
    private final static boolean DEBUG_LOADING = DEBUG&& true;
    private final static boolean DEBUG_LIFE_CYCLE = DEBUG && false;
    private final static boolean DEBUG_RESTORE_PLAY_CONTEXT = DEBUG && true;
    private final static boolean DEBUG_MP_EVENT = DEBUG && true;

    private BaseVideoView mVideoView;
    private View mLoadingView;
    private View mReloadViewContainer;
    private Button mReload;

    private ILoadingComp.OnLoadingListener mListener;
    private OnPlayEventListener mPlayEventListener;

    /**
     * Position in ms recorded by savePlayContext; restore seeks to it only when playback is being
     * resumed.
     */
    private long mPlayPosition;
    /**
     * Set true by the completion callback and cleared again by play().
     */
    private boolean mCompletion;
    /**
     * Decides, in restorePlayContext and in the prepare and start-play callbacks, whether playback
     * resumes or is paused right away.
     */
    private boolean mRestore2playing;

    /**
     * Goes from false to true on the first onPrepared and stays true; savePlayContext reads it to
     * tell whether the media ever got ready.
     */
    protected boolean mPrepared;
    /**
     * Position captured by savePlayContext when the player was found not playing; restore seeks
     * here without starting.
     */
    private int mPausePositon;

    /**
     * The other two constructors chain here, so init runs once per instance whichever constructor
     * is used.
     */
    public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(Context context) {
        this(context, null);
    }

    /**
     * Order matters here: the content layout must be inflated before its views are looked up, the
     * stub's layout must be set before stub.inflate(), and video_view can only be found after the
     * stub is inflated, since it lives in the chosen player layout.
     */
    private void init() {

        // restore to playing by default
        mRestore2playing = true;

        inflate(getContext(), R.layout.video_player_content, this);
        ViewStub stub = (ViewStub) findViewById(R.id.video_view_stub);
        // An application-wide flag picks which player layout fills the stub; both layouts must
        // provide a BaseVideoView with the id video_view, or the cast below fails.
        if (DouBaoApplication.USE_SELF_PLAYER) {
            TudouLog.i(TAG, "inflate self mediaplayer.");
            stub.setLayoutResource(R.layout.player_self);
        } else {
            TudouLog.i(TAG, "inflate system mediaplayer.");
            stub.setLayoutResource(R.layout.player_system);
        }
        stub.inflate();
        mVideoView = (BaseVideoView) findViewById(R.id.video_view);

        mLoadingView = findViewById(R.id.loading);
        mReloadViewContainer = findViewById(R.id.reload_container);
        mReload = (Button) findViewById(R.id.reload);
        mReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performReloadData();
            }
        });
        // TdVideoView reports the real start of playback through its own listener, so for it the
        // stay-paused check runs there rather than in onPrepared.
        if (mVideoView instanceof TdVideoView) {
            TdVideoView tdVideoView = (TdVideoView) mVideoView;
            tdVideoView.setOnStartPlayListener(new TdVideoView.OnStartPlayListener() {
                @Override
                public void onStartPlay() {
                    TudouLog.d(TAG, "media player onStartPlay().");
                    showVideoView();
                    // stay paused if the saved state was paused
                    if (!mRestore2playing) {
                        pause();
                    }
                }
            });
        }
        // Hides the loading and reload views once the media is ready, then pauses again if the
        // saved state said paused.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                TudouLog.d(TAG, "media player onPrepared().");
                if (!mPrepared) {
                    mPrepared = !mPrepared;
                }
                showVideoView();

                // TdVideoView handles this in its start play listener
                if (mVideoView instanceof TdVideoView) {
                    return;
                }
                // stay paused if the saved state was paused
                if (!mRestore2playing) {
                    pause();
                }

            }
        });
        // Reports the error to the outer listener and swaps the video for the reload button;
        // returning true tells the player that the error has been handled.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                TudouLog.e(TAG, "onError(), what: " + what + "\textra: " + extra);
                if (mPlayEventListener != null) {
                    mPlayEventListener.onEvent(0, OnPlayEventListener.EVENT_ERROR, "mediaplayer internal error");
                }
                showReload();
                return true;
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mCompletion = true;
                TudouLog.d(TAG, "onCompletion()");

                if (mPlayEventListener != null) {
                    mPlayEventListener.onEvent(0, OnPlayEventListener.EVENT_COMPLETED, "");
                }
            }
        });

        // Play events from a TrackingVideoView are passed on to whatever outer listener is set at
        // event time, so calling setOnPlayEvent later takes effect without registering again.
        if (mVideoView instanceof TrackingVideoView) {
            ((TrackingVideoView) mVideoView).setOnPlayEventListener(new OnPlayEventListener() {
                @Override
                public void onEvent(int category, int code, Object cookie) {
                    if (mPlayEventListener != null) {
                        mPlayEventListener.onEvent(category, code, cookie);
                    }
                }
            });
        }

    }


    /**
     * Triggered by the reload button; asks the loading listener to load again with page 0 and size
     * 0, and does nothing when no listener is set.
     */
    protected void performReloadData() {
        if (mListener != null) {
            mListener.onRequestLoadingMore(0, 0);
        }
    }

    /**
     * Each visibility is checked before it is set, so calling this repeatedly from the player
     * callbacks makes no redundant view changes.
     */
    protected void showVideoView() {

        if (View.INVISIBLE != mLoadingView.getVisibility()) {
            mLoadingView.setVisibility(View.INVISIBLE);
        }
        if (View.INVISIBLE != mReloadViewContainer.getVisibility()) {
            mReloadViewContainer.setVisibility(View.INVISIBLE);
        }
        if (mVideoView.getVisibility() != VISIBLE) {
            mVideoView.setVisibility(VISIBLE);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Shows the loading overlay until the prepare or start-play callback calls showVideoView.
     */
    @Override
    public void setUrl(String videoUrl) {
        if (DEBUG) {
            TudouLog.d(TAG, "set url: " + videoUrl);
        }
        mVideoView.setVideoPath(videoUrl);
        showLoading();
    }

    @Override
    public void play() {
        TudouLog.d(TAG, "play().");
        showLoading();
        mVideoView.start();
        mVideoView.setMediaController(new BaseMediaController(getContext()));
        mCompletion = false;
    }

    protected void pause() {
        TudouLog.d(TAG, "pause().");
        mVideoView.pause();
    }

    @Override
    public long getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public void seekTo(int position) {
        if (DEBUG) {
            TudouLog.d(TAG, "seekTo: " + position);
        }
        mVideoView.seekTo(position);
    }


    @Override
    public void savePlayContext() {
        mPlayPosition = getCurrentPosition();
        if (DEBUG_RESTORE_PLAY_CONTEXT) {
            TudouLog.d(TAG, "savePlayContext(). current play position: " + mPlayPosition);
        }
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mRestore2playing = true;
            if (DEBUG_RESTORE_PLAY_CONTEXT) {
                TudouLog.d(TAG, "pause playing.");
            }
        } else {
            mRestore2playing = false;
            mPausePositon = mVideoView.getCurrentPosition();
            if (DEBUG_RESTORE_PLAY_CONTEXT) {
                TudouLog.d(TAG, "pausePositon: " + mPausePositon);
            }
        }

        // If the media never prepared, restore must not start it; the false flag also makes the
        // prepare or start-play callback pause it as soon as it becomes ready.
        if (!mPrepared) mRestore2playing = false;

    }

    @Override
    public void restorePlayContext() {
        TudouLog.d(TAG, "restorePlayContext().");
        if (mRestore2playing) {
            if (DEBUG_RESTORE_PLAY_CONTEXT)
                TudouLog.d(TAG, "restore play positon: " + mPlayPosition);
            // A saved position of 0 means the start, so no seek is issued.
            if (mPlayPosition > 0) {
                if (DEBUG_RESTORE_PLAY_CONTEXT) {
                    TudouLog.d(TAG, "seek to: " + mPausePositon);
                }
                mVideoView.seekTo((int) mPlayPosition);
            }
            if (DEBUG_RESTORE_PLAY_CONTEXT) {
                TudouLog.d(TAG, "start playing.");
            }
            mVideoView.start();
        } else {
            if (DEBUG_RESTORE_PLAY_CONTEXT) {
                TudouLog.d(TAG, "restore pause positon: " + mPausePositon);
            }
            // As above, 0 skips the seek; the player is left paused in this branch.
            if (mPausePositon > 0) {
                mVideoView.seekTo(mPausePositon);
            }

        }

    }

    // ------------------[载入视频的状态事件处理]------------------------
    @Override
    public void startLoadingMore(int pageIndex, int pageSize) {
        TudouLog.d(TAG, "startLoadingMore().");
        showLoading();
    }

    /**
     * The loading indicator is drawn over a visible video view rather than replacing it, and the
     * reload button is hidden.
     */
    protected void showLoading() {
        TudouLog.d(TAG, "showLoading().");
        if (mLoadingView.getVisibility() != VISIBLE) {
            mLoadingView.setVisibility(VISIBLE);
        }
        if (mVideoView.getVisibility()!= VISIBLE) {
            mVideoView.setVisibility(VISIBLE);
        }
        if (View.INVISIBLE != mReloadViewContainer.getVisibility()) {
            mReloadViewContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void stopLoadingMore(int pageIndex, int pageSize) {
        TudouLog.d(TAG, "stopLoadingMore().");
    }

    @Override
    public void loadingError(int pageIndex, String desc) {
        TudouLog.d(TAG, "loadingError().");
        showReload();
    }

    /**
     * Layout is requested only when the reload container actually becomes visible; the video view
     * is set INVISIBLE rather than GONE, so it keeps its place in the layout.
     */
    protected void showReload() {
        TudouLog.d(TAG, "showReload().");
        if (mReloadViewContainer.getVisibility() != VISIBLE) {
            mReloadViewContainer.setVisibility(VISIBLE);
            requestLayout();
        }
        if (View.INVISIBLE != mLoadingView.getVisibility()) {
            mLoadingView.setVisibility(View.INVISIBLE);
        }
        if (View.INVISIBLE != mVideoView.getVisibility()) {
            mVideoView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        mListener = listener;
    }

    /**
     * Clears the listener whatever argument is passed.
     */
    @Override
    public void unsetOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        mListener = null;

    }

    @Override
    public long getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public void setOnPlayEvent(OnPlayEventListener listener) {
        mPlayEventListener = listener;
    }


    @Override
    public void unSetOnPlayEvent(OnPlayEventListener listener) {
        mPlayEventListener = null;
    }

    /**
     * BaseVideoView that runs each base action first and then reports it as a category 1 event;
     * for seekTo the cookie is the target position in ms. Calls made through VideoPlayer, such as
     * pause() and savePlayContext, therefore also emit these events.
     */
    public static class TrackingVideoView extends BaseVideoView {
        private IPlayerComponent.OnPlayEventListener mPlayEventListener;

        public TrackingVideoView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public TrackingVideoView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TrackingVideoView(Context context) {
            super(context);
        }

        public void setOnPlayEventListener(IPlayerComponent.OnPlayEventListener listener) {
            mPlayEventListener = listener;
        }

        public void unSetOnPlayEventListener(IPlayerComponent.OnPlayEventListener listener) {
            mPlayEventListener = null;
        }

        @Override
        public void start() {
            super.start();
            if (mPlayEventListener != null) {
                mPlayEventListener.onEvent(1, IPlayerComponent.OnPlayEventListener.EVENT_START, "start play");
            }
        }

        @Override
        public void pause() {
            super.pause();
            if (mPlayEventListener != null) {
                mPlayEventListener.onEvent(1, IPlayerComponent.OnPlayEventListener.EVENT_PAUSE, "pause play");
            }
        }

        @Override
        public void seekTo(int msec) {
            super.seekTo(msec);
            if (mPlayEventListener != null) {
                mPlayEventListener.onEvent(1, IPlayerComponent.OnPlayEventListener.EVENT_SEEK, msec);
            }
        }
    }


}
