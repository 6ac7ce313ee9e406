/*
 * Resolves which content source the app opens, then forwards to a page and finishes itself.
 * onCreate reads the source type, id, code and name from the launching Intent. It fills a missing
 * type or id from the conf_source_type and conf_source_id string resources, then publishes the id
 * and the type name in DouBaoApplication's static fields. The first creation in a process forwards
 * everything to WelcomeActivity. Later creations, and any returned activity result, go through
 * startNextActivity, which picks one of four page activities from the published type name.
 */
package com.eltevel.doubao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.android.fw.R;
import com.eltevel.android.fw.page.layout.RootLayout;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.DouBaoApplication;

public class RootActivity extends PageActivity {

    private static final String TAG = RootActivity.class.getSimpleName();

    /**
     * Intent extra keys written on every forward; the destination pages read the same literal
     * strings.
     */
    public static final String SOURCE_ID = "srcId";
    public static final String SOURCE_TYPE = "srcType";
    public static final String SOURCE_NAME = "sourceName";
    public static final String SOURCE_CODE = "srcCode";


    public static final String EXTRA_LOG_LAUNCH = "com.eltevel.doubao.EXTRA_LOG_LAUNCH";

    /**
     * Static, so once the first onCreate flips it, it stays true for the life of the process; only
     * that first creation routes through WelcomeActivity.
     */
    private static boolean sStarted = false;
    private int mSourceId;
    private String mSouceCode;
    private int mSourceType;
    private String mSouceName;
    private boolean mLogLaunch;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // -1 marks a missing extra and triggers the resource fallbacks below.
        mSourceType = i.getIntExtra(SOURCE_TYPE, -1);
        mSourceId = i.getIntExtra(SOURCE_ID, -1);
        mSouceCode = i.getStringExtra(SOURCE_CODE);
        mSouceName = i.getStringExtra(SOURCE_NAME);
        mLogLaunch = i.getBooleanExtra(EXTRA_LOG_LAUNCH, false);

        if (-1 == mSourceType) {
            TudouLog.w(TAG, "no sourceType, use source type in conf.xml");
            // An unknown conf_source_type string makes sourceType2Id throw
            // IllegalArgumentException.
            mSourceType = SourceTypeUtill.sourceType2Id(getString(R.string.conf_source_type));
        }

        if (-1 == mSourceId) {
            TudouLog.w(TAG, "no sourceId, use source type in conf.xml");
            // A non-numeric conf_source_id is kept as the source code instead, and mSourceId stays
            // at -1; for example "abc" gives mSourceId -1 and code "abc", so SOURCE_ID becomes
            // "-1".
            try {
                mSourceId  = Integer.valueOf(getString(R.string.conf_source_id));
            } catch (NumberFormatException e) {
                TudouLog.w(TAG, "parse is as palylistCode.");
                mSouceCode = getString(R.string.conf_source_id);
            }
        }

        // sourceId2Type runs here first, so a type extra outside 0..3, such as 7, throws
        // IllegalArgumentException before anything is published.
        TudouLog.i(TAG, "resolved sourceType: " + mSourceType + "(" + SourceTypeUtill.sourceId2Type(mSourceType) + ")"
                + "\tresolved sourceId: " + mSourceId
                + "\tresolved sourceCode: " + mSouceCode
                );

        // startNextActivity branches on these globals, and the album and super pages read or
        // overwrite them.
        DouBaoApplication.SOURCE_ID = "" + mSourceId;
        DouBaoApplication.SOURCE_TYPE = SourceTypeUtill.sourceId2Type(mSourceType);

        // First launch in this process goes through the welcome screen
        if (!sStarted) {
            sStarted = !sStarted;
            Intent in = new Intent(this, WelcomeActivity.class);
            in.putExtra(SOURCE_TYPE, mSourceType);
            in.putExtra(SOURCE_ID, mSourceId);
            in.putExtra(SOURCE_CODE, mSouceCode);
            in.putExtra(SOURCE_NAME, mSouceName);
            in.putExtra(EXTRA_LOG_LAUNCH, mLogLaunch);
            startActivity(in);
            // Both branches finish, so this activity does not stay under the page it starts.
            finish();
        } else {
            startNextActivity();
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned result is handled like a repeat launch: route to the destination page and
        // close.
        startNextActivity();
        finish();
    }

    protected void startNextActivity() {
        Intent in = new Intent();
        // Type names come from SourceTypeUtill's mapping; for example type 2 gives "album" and
        // SingleAlbumActivity. Any other string throws IllegalArgumentException before an Intent
        // is started.
        if (DouBaoApplication.SOURCE_TYPE.equals("superalbum")) {
            in.setClass(RootActivity.this, SuperAlbumsActivity.class);
        } else if (DouBaoApplication.SOURCE_TYPE.equals("album")) {
            in.setClass(RootActivity.this, SingleAlbumActivity.class);
        } else if (DouBaoApplication.SOURCE_TYPE.equals("playlist")) {
            in.setClass(RootActivity.this, SinglePlaylistActivity.class);
        } else if (DouBaoApplication.SOURCE_TYPE.equals("superplaylist")) {
            in.setClass(RootActivity.this, SuperPlaylistActivity.class);
        } else {
            throw new IllegalArgumentException("unHandled sourceType: " + DouBaoApplication.SOURCE_TYPE);
        }

        in.putExtra(SOURCE_ID, mSourceId);
        in.putExtra(SOURCE_TYPE, mSourceType);
        in.putExtra(SOURCE_CODE, mSouceCode);
        // An absent or empty name falls back to conf_app_name, and the field keeps that value for
        // later calls.
        if (mSouceName == null || mSouceName.equals("")) {
            mSouceName = getString(R.string.conf_app_name);
        }
        in.putExtra(SOURCE_NAME, mSouceName);
        in.putExtra(EXTRA_LOG_LAUNCH, mLogLaunch);
        startActivity(in);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {
        return new RootLayout(this);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
