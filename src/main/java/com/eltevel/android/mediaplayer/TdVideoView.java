/*
 * A video view that reports the start of playback once per video, using three flags: the player is
 * prepared, start was asked for, and the listener has been told. Both the prepared listener
 * installed in init and start check the other flag, so whichever event comes second calls
 * notifyStartPlay. setVideoPath and setVideoURI clear the flags first, so each new video reports
 * again. pause withdraws the start request.
 */
package com.eltevel.android.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * The self player's video view: a {@link BaseVideoView} that tells its
 * {@link OnStartPlayListener} once playback has started, that is once the
 * video is prepared and start() has been asked for (whichever comes last).
 */
public class TdVideoView extends BaseVideoView {
    private static final String TAG = TdVideoView.class.getSimpleName();

    public interface OnStartPlayListener {
        void onStartPlay();
    }

    private OnStartPlayListener mOnStartPlayListener;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;

    private boolean mPrepared;
    private boolean mStartRequested;
    private boolean mStartNotified;

    public TdVideoView(Context context) {
        super(context);
        init();
    }

    public TdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TdVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Calls super so that this internal listener stays registered on the VideoView; the
        // overridden setOnPreparedListener only stores the caller's listener, and this one
        // forwards to it.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                // For example, if start came before the video was prepared, start has already set
                // mStartRequested, so this prepare callback now notifies.
                if (mStartRequested) {
                    notifyStartPlay();
                }
            }
        });
    }

    public void setOnStartPlayListener(OnStartPlayListener listener) {
        mOnStartPlayListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // Only stored here; the internal listener calls it on each prepare before it checks the
        // start request.
        mOnPreparedListener = listener;
    }

    @Override
    public void setVideoPath(String path) {
        // Flags are cleared before super loads the new video, so its prepare and start count
        // afresh.
        reset();
        super.setVideoPath(path);
    }

    @Override
    public void setVideoURI(Uri uri) {
        reset();
        super.setVideoURI(uri);
    }

    @Override
    public void start() {
        super.start();
        mStartRequested = true;
        if (mPrepared) {
            notifyStartPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        // After a pause, a prepare callback no longer notifies until start is called again.
        mStartRequested = false;
    }

    private void notifyStartPlay() {
        // The flag keeps a start after a pause on the same video from notifying a second time.
        if (!mStartNotified) {
            mStartNotified = true;
            if (mOnStartPlayListener != null) {
                mOnStartPlayListener.onStartPlay();
            }
        }
    }

    private void reset() {
        mPrepared = false;
        mStartRequested = false;
        mStartNotified = false;
    }
}
