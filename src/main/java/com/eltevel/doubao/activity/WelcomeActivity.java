/*
 * Entry screen that decides how and when to leave for the content screen picked by the app's
 * configured source type. onCreate copies the launch extras into fields, and onResume checks
 * connectivity. No network shows a dialog, mobile data asks the user to confirm, and any other
 * connection calls proceed. proceed either waits one second on a background thread when the CPU
 * reports NEON, or first fetches the media player user agent and stores it. gotoNextActivity
 * forwards the same extras to the chosen activity and finishes this one.
 */
package com.eltevel.doubao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.android.fw.R;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.network.NetWorkUtil;
import com.eltevel.doubao.ui.page.PlayUAGetThread;
import com.eltevel.doubao.ui.page.PlayerPage;
import com.eltevel.doubao.util.CPUFeature;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends PageActivity {
    private static final String TAG = WelcomeActivity.class.getSimpleName();

    /**
     * When the extras are missing, the two int fields stay at -1 and the string fields stay null;
     * gotoNextActivity passes them on unchanged, except for an empty or null name.
     */
    private int mSourceType;
    private int mSourceId;
    private String mSouceCode; 
    private String mSouceName;
    private boolean mLogLaunch;
    // proceed opens the next screen: onCreate (created again) and onResume both call it, it runs once
    private boolean mProceeded;

    // when the activity is created again after the first start, skip the welcome screen
    private static boolean sStarted = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent=getIntent();
        mSourceType=intent.getIntExtra("srcType", -1);
        mSourceId=intent.getIntExtra("srcId", -1);
        mSouceCode=intent.getStringExtra("srcCode");
        mSouceName=intent.getStringExtra("sourceName");

        mLogLaunch = intent.getBooleanExtra("com.eltevel.doubao.EXTRA_LOG_LAUNCH", false);

        // sStarted is static, so once the first instance has run it stays true for the rest of the
        // process, and any later instance goes straight to proceed.
        if(sStarted) {
            // The no-display theme is set before super.onCreate so it is in place before any
            // content of this activity is built, and the screen never flashes.
            setTheme(android.R.style.Theme_NoDisplay);
            proceed();

        }
        else {            
            // This branch runs only while sStarted is false, so the toggle always sets it to true.
            sStarted = !sStarted;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This check runs on every resume, not just the first, so a network change made while
        // paused is seen again; the guard in proceed keeps the next screen from opening twice.
        NetworkInfo info = NetWorkUtil.getNetworkInfo(this);
        if(info == null) {
            // onCreateDialog here does not build DIALOG_NO_NETWORK, so its content comes from the
            // parent class.
            showDialog(DIALOG_NO_NETWORK);
        }
        else if(info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Nothing moves on until the user answers: the confirm button calls proceed and the
            // cancel button calls closeApplication.
            showDialog(DIALOG_USE_MOBILE_NETWORK);
        }
        else {
            proceed();
        }
    }

    void proceed() {
        if(mProceeded) {
            return;
        }
        mProceeded = true;
        // CPUFeature reports NEON support as an int, and only the value 1 takes the short path
        // that skips the user-agent fetch.
        CPUFeature f = new CPUFeature();
        if(f.getNeonSupprted() == 1) {            
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // A fixed one-second pause keeps the welcome layout on screen; an
                        // interrupt is only logged and the code still moves on.
                        Thread.sleep(1000);
                    } 
                    catch (InterruptedException e) {
                        TudouLog.e(TAG, "InterruptedException", e);
                    }

                    gotoNextActivity();
                }

            }).start();
        }
        else {            
            // Without that flag the player user agent is fetched first; both callbacks end in
            // gotoNextActivity, so navigation happens whether the fetch works or fails.
            initUA();
        }
    }

    private void initUA() {
        int connectTimeOut = 2000;
        int socketTimeOut = 2000;
        // 获取持久化的ua
        String persistenceUA = getSharedPreferences("doubao_pref", Context.MODE_PRIVATE).getString("key_media_player_ua", null);
        if(persistenceUA != null) { // 已经持有ua则减少超时时间从2s到1s
            connectTimeOut = 1000;
            socketTimeOut = 1000;
        }

        // The callback reads persistenceUA as it was captured when initUA ran, and it writes
        // static fields on PlayerPage.
        new PlayUAGetThread(new PlayUAGetThread.Callback() {
            boolean DEBUG_UA = true;

            @Override
            public void onUAResult(String ua) {
                // The stored value is copied into PlayerPage.sPersistenceUA only when one was
                // stored; otherwise that field keeps whatever it already held in this process.
                if(persistenceUA != null) {
                    PlayerPage.sPersistenceUA= persistenceUA;
                    if(DEBUG_UA) TudouLog.d(TAG, "sPersistenceUA: " + persistenceUA);
                }

                PlayerPage.sCachedUA = ua;

                // Example: stored "A" and fetched "A" means no write. Stored "A" and fetched "B"
                // logs UA_UPDATE with old A and new B, then stores B. Nothing stored and "B"
                // fetched logs no event and stores B.
                if(PlayerPage.sPersistenceUA != null && PlayerPage.sPersistenceUA.equals(PlayerPage.sCachedUA)) {
                    if(DEBUG_UA) TudouLog.d(TAG, "fetched ua is same as saved. ignore.");
                } else {
                    // 如果存在持有的ua，但是与获取的ua不同则汇报更新
                    if(PlayerPage.sPersistenceUA != null  && !PlayerPage.sPersistenceUA.equals(PlayerPage.sCachedUA)) {
                        Map<String,String> para=new HashMap<String, String>();
                        para.put("KEY_OLD_UA", PlayerPage.sPersistenceUA);
                        para.put("KEY_NEW_UA", PlayerPage.sCachedUA);
                        FlurryUtil.logEvent("UA_UPDATE", para);
                    }

                    // 如果获取的ua，和持有的ua不同则更新持有的ua
                    getSharedPreferences("doubao_pref", Context.MODE_PRIVATE)
                    .edit()
                    .putString("key_media_player_ua", ua)
                    .commit();

                    // 将获取的ua作为持久化ua
                    PlayerPage.sPersistenceUA = ua;
                    if(DEBUG_UA) TudouLog.d(TAG, "save ua: " + ua);
                }
                // Both branches reach this call, so a matching user agent still moves on.
                gotoNextActivity();
            }

            @Override
            public void onUAError(int errorId, String desc) {
                // A failed fetch leaves the stored and cached values untouched and still
                // continues.
                TudouLog.e(TAG, "onUAError(errorId: " + errorId + "\tdesc: " + desc + ")");
                gotoNextActivity();
            }
        }, connectTimeOut, socketTimeOut).start();
    }

    protected void gotoNextActivity(){
        Intent in=new Intent();

        // The target depends only on DouBaoApplication.SOURCE_TYPE, not on the srcType extra; for
        // example, "playlist" opens SinglePlaylistActivity.
        if(DouBaoApplication.SOURCE_TYPE.equals("superalbum")) {
            in.setClass(this, SuperAlbumsActivity.class);
        }
        else if(DouBaoApplication.SOURCE_TYPE.equals("album")) {
            in.setClass(this, SingleAlbumActivity.class);
        }
        else if(DouBaoApplication.SOURCE_TYPE.equals("playlist")) {
            in.setClass(this, SinglePlaylistActivity.class);
        }
        else if(DouBaoApplication.SOURCE_TYPE.equals("superplaylist")) {
            in.setClass(this, SuperPlaylistActivity.class);
        }
        else {
            // Any other value throws here, before startActivity, so the welcome screen is never
            // finished.
            throw new IllegalArgumentException( "unHandled sourceType: " +DouBaoApplication.SOURCE_TYPE);
        }

        in.putExtra("srcId", mSourceId);
        in.putExtra("srcType", mSourceType);
        in.putExtra("srcCode", mSouceCode);
        // A null or empty name is replaced by the app name string before it is forwarded.
        if(mSouceName==null||mSouceName.equals("")){
            mSouceName=getString(R.string.conf_app_name);
        }
        in.putExtra("sourceName", mSouceName);

        in.putExtra("com.eltevel.doubao.EXTRA_LOG_LAUNCH", mLogLaunch);
        startActivity(in);

        // finish removes the welcome screen, so Back from the next screen does not return to it.
        finish();
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {
        return layoutInflator.inflate(R.layout.welcome, null);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // This is logged on every start, including instances that skip straight ahead with the
        // no-display theme.
        FlurryUtil.logEvent("APP_LAUNCH_BEGIN");
    }


    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;        
        // Only the mobile-network dialog is built here; every other id, such as DIALOG_NO_NETWORK,
        // goes to the parent class.
        if(id == DIALOG_USE_MOBILE_NETWORK) {

            // The dialog is not cancelable, so Back cannot dismiss it and the user must choose to
            // continue or to close.
            dialog = new AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.dia_use_mobile_network_title)
            .setMessage(R.string.dia_use_mobile_network_message)
            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    proceed();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeApplication();
                }
            })
            .create();
        }
        else
            return super.onCreateDialog(id);

        return dialog;
    }

}
