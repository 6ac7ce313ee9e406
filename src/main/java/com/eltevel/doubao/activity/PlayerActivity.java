/*
 * Video player page. It inflates the player layout and, when started with a video in EXTRA_VIDEO,
 * dispatches a play message for it. It hides the options menu, switches the window to fullscreen
 * in landscape and back in portrait, and logs each orientation change.
 */
package com.eltevel.doubao.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import com.eltevel.android.fw.R;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.flurry.FlurryUtil;

import java.util.HashMap;
import java.util.Map;

public class PlayerActivity extends PageActivity {
    private static final String TAG = PlayerActivity.class.getSimpleName();
    /**
     * The orientation seen last, so that only real orientation changes are logged.
     */
    private int mLastOrientation;
    public static final String EXTRA_VIDEO="com.eltevel.doubao.extra_video";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLastOrientation = getResources().getConfiguration().orientation;
        parseIntent(getIntent());
    }

    private void parseIntent(Intent intent){
        Parcelable video = intent.getParcelableExtra(EXTRA_VIDEO);
        // Without a video extra, no play message is sent.
        if(null != video){
            Msg msg = new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_PLAY_BY_TS, video);
            dispatchMsg(msg);
        }
    }

    @Override
    protected View onCreateContentView(final LayoutInflater layoutInflator) {
        return layoutInflator.inflate(R.layout.player, null);
    }

    /**
     * Returning false keeps the options menu from showing on this page.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return false;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes that keep the same orientation still update the window flags below
        // but log nothing.
        if(newConfig.orientation != mLastOrientation){
            mLastOrientation = newConfig.orientation;
            Map<String,String> parameters = new HashMap<String, String>();
            parameters.put("KEY_ACTIVITY_TAG", TAG);
            parameters.put("KEY_RES_CONF", getString(com.eltevel.android.mediaplayer.R.string.lib_res_conf));
            FlurryUtil.logEvent("CONF_CHANGE", parameters);
        }

        if(mLastOrientation == Configuration.ORIENTATION_LANDSCAPE){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onConfigurationChanged(newConfig);
    }
}
