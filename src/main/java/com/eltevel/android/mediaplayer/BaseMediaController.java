/*
 * Subclass of Android's MediaController that adds nothing beyond a constructor taking a Context.
 */
package com.eltevel.android.mediaplayer;

import android.content.Context;
import android.widget.MediaController;

/**
 * The player's media controller: Android's {@link MediaController}.
 */
public class BaseMediaController extends MediaController {
    private static final String TAG = BaseMediaController.class.getSimpleName();

    public BaseMediaController(Context context) {
        super(context);
    }
}
