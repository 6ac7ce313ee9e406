/*
 * Opens a super album, a list of albums. onCreate resolves the source type and id from the Intent
 * or the conf resources and republishes them in DouBaoApplication's static fields. onResume then
 * calls loadSource, which sends one local view-albums message keyed by the published id. The first
 * super-album response this class sees in the process logs a launch-end analytics event. When the
 * app_name metadata is "doubao", the back key asks to quit instead of closing the page.
 */
package com.eltevel.doubao.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.android.fw.R;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.api.Protocol;
import com.eltevel.doubao.model.entity.SuperAlbumReqEntity;
import com.eltevel.doubao.network.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

public class SuperAlbumsActivity extends PageActivity {

    private static final String TAG = SuperAlbumsActivity.class.getSimpleName();
    /**
     * Same extra keys as RootActivity's constants, so values forwarded from there are read here.
     */
    public static final String SOURCE_ID = "srcId";
    public static final String SOURCE_TYPE = "srcType";

    private static final int TYPE_PLAYLIST = 0;
    private static final int TYPE_SUPER_PLAYLIST = 1;
    private static final int TYPE_ALBUM = 2;
    private static final int TYPE_SUPER_ALBUM = 3;

    /**
     * Private copies of the SourceTypeUtill mapping, used by the conversions below.
     */
    private static Map<String, Integer> sSourceTypeMap = new HashMap<String, Integer>();
    static {
        sSourceTypeMap.put("playlist", TYPE_PLAYLIST);
        sSourceTypeMap.put("superplaylist", TYPE_SUPER_PLAYLIST);
        sSourceTypeMap.put("album", TYPE_ALBUM);
        sSourceTypeMap.put("superalbum", TYPE_SUPER_ALBUM);
    }

    private static Map<Integer, String> sSourceIntMap = new HashMap<Integer, String>();
    static {
        sSourceIntMap.put(TYPE_PLAYLIST, "playlist");
        sSourceIntMap.put(TYPE_SUPER_PLAYLIST, "superplaylist");
        sSourceIntMap.put(TYPE_ALBUM, "album");
        sSourceIntMap.put(TYPE_SUPER_ALBUM, "superalbum");
    }

    private int mSourceType;
    private int mSourceId;
    private String mSourceCode;
    private boolean mSourceLoaded;

    /**
     * Static and shared by every instance in the process, so the launch-end event fires once per
     * process, not once per page.
     */
    private static boolean sHasLaunch;
    
    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {

        int layoutRes;
        if(Build.MODEL.equals("GT-P1000") || Build.MODEL.equals("GT-N7000"))
        {
        	layoutRes = R.layout.albums_320x470;
        }
        else
        {
        	layoutRes = R.layout.albums;
        }
        return layoutInflator.inflate(layoutRes, null);
        
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        mSourceType = i.getIntExtra(SOURCE_TYPE, -1);
        mSourceId = i.getIntExtra(SOURCE_ID, -1);
        // The code is read here, but loadSource does not use it.
        mSourceCode = getIntent().getStringExtra("srcCode");

        if (-1 == mSourceType) {
            TudouLog.w(TAG, "no sourceType, use source type in conf.xml");
            // An unknown configured type name throws IllegalArgumentException.
            mSourceType = sourceType2Id(getString(R.string.conf_source_type));
        }

        if (-1 == mSourceId) {
            TudouLog.w(TAG, "no sourceId, use source type in conf.xml");
            // There is no catch here, so a non-numeric conf_source_id throws NumberFormatException
            // out of onCreate.
            mSourceId = Integer.valueOf(getString(R.string.conf_source_id));
        }

        TudouLog.d(TAG, "sourceType: " + mSourceType + "\tsourceid: " + mSourceId);

        DouBaoApplication.SOURCE_ID = "" + mSourceId;
        // Overwrites what RootActivity published; the values match when the extras were forwarded
        // unchanged.
        DouBaoApplication.SOURCE_TYPE = sourceId2Type(mSourceType);

    }

    @Override
    protected boolean checkUpdate() {
        return true;
    }


    int sourceType2Id(String type) {
        if (!sSourceTypeMap.containsKey(type)) {
            throw new IllegalArgumentException("no such type: " + type);
        }
        return sSourceTypeMap.get(type);
    }

    String sourceId2Type(int id) {
        if (!sSourceIntMap.containsKey(id)) {
            throw new IllegalArgumentException("no such id: " + id);
        }
        return sSourceIntMap.get(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the page, but the mSourceLoaded flag lets only the
        // first call dispatch.
        loadSource();
    }

    /**
     * With no network info the no-network dialog is shown and nothing is sent; otherwise it defers
     * to loadSource and its once-only flag.
     */
    protected void checkNetWork() {
        NetworkInfo netInfo = NetWorkUtil.getNetworkInfo(this);
        if (netInfo == null) {
            showDialog(DIALOG_NO_NETWORK);
        } else {
            loadSource();
        }
    }

    void loadSource() {
        if (!mSourceLoaded) {
            SuperAlbumReqEntity superData = new SuperAlbumReqEntity();
            // Uses the global string rather than mSourceId; both hold the same id right after
            // onCreate, for example 42 becomes "42".
            superData.setSuperId(DouBaoApplication.SOURCE_ID);
            dispatchMsg(new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_VIEW_ALBUMES, superData));
            mSourceLoaded = !mSourceLoaded;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Looked up on every key press; if the package lookup fails or the metadata lacks
        // app_name, the value stays empty or null and the default key handling runs.
        String carrier = "";
        try {
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                carrier = info.metaData.getString("app_name");
            }
        } catch (PackageManager.NameNotFoundException e) {
            TudouLog.e(TAG, "NameNotFoundException", e);
        }

        // Logs BACK_KEY_EXIT, asks for quit confirmation and consumes the key, so super does not
        // close the page.
        if ("doubao".equals(carrier) && keyCode == KeyEvent.KEYCODE_BACK) {
            FlurryUtil.logEvent("BACK_KEY_EXIT");
            confirmQuit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    

    @Override
    protected void onResponse(IResponse response) {
        // Only the first response with CODE_GET_SUPER_ALBUM while the flag is false logs the
        // event; every response still reaches super.
        if(response.getCode() == Protocol.CODE_GET_SUPER_ALBUM && !sHasLaunch)
        {
        	sHasLaunch = !sHasLaunch;
        	FlurryUtil.logEvent("APP_LAUNCH_END");            	
        }
    	super.onResponse(response);
    }
}
