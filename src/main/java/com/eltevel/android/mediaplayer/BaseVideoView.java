package com.eltevel.android.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The player's video view. Android's {@link VideoView} does the work: it
 * already offers start/pause/seekTo, the positions, setVideoPath, the
 * MediaPlayer listeners and setMediaController (which takes a
 * {@link BaseMediaController}).
 */
public class BaseVideoView extends VideoView {
    private static final String TAG = BaseVideoView.class.getSimpleName();

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
