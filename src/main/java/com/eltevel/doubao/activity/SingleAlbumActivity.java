/*
 * Shows the videos of one album. onCreate reads the title, numeric id and code from the Intent,
 * hides the sort page when the global type is "album", and calls loadSource. loadSource dispatches
 * a single local view-videos message carrying an AlbumEntity. The back key returns home instead of
 * leaving, except when conf_source_type is "superalbum".
 */
package com.eltevel.doubao.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eltevel.android.fw.R;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.model.entity.AlbumEntity;

public class SingleAlbumActivity extends PageActivity {

    private static final String TAG = SingleAlbumActivity.class.getSimpleName();

    private String mSourceName;
    private int mSourceId;
    private String mSourceCode;
    private boolean mSourceLoaded;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSourceName = getIntent().getStringExtra("sourceName");
        // title_text must exist in the inflated layout, otherwise setText throws
        // NullPointerException.
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(mSourceName);

        // -1 when the extra is absent; loadSource then sends the id "-1".
        mSourceId = getIntent().getIntExtra("srcId", -1);
        mSourceCode = getIntent().getStringExtra("srcCode");
        TudouLog.i(TAG, "sourceId: " + mSourceId + "\tsourceCode: " + mSourceCode);
        // Reads the global set by RootActivity or a super page, not this Intent's type extra.
        if (DouBaoApplication.SOURCE_TYPE.equals("album")) {
            View sortPage = findViewById(R.id.sort_page);
            if (sortPage != null) {
                sortPage.setVisibility(View.GONE);
            }
        }

        loadSource();
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {
        int layoutRes;
        // Build.MODEL selects the 320x470 layout variant for the two listed models and the default
        // layout for every other model.
        if (Build.MODEL.equals("GT-P1000") || Build.MODEL.equals("GT-N7000")) {
            layoutRes = R.layout.single_albums_320x470;
        } else {
            layoutRes = R.layout.single_albums;
        }
        return layoutInflator.inflate(layoutRes, null);
    }

    @Override
    protected boolean checkUpdate() {
        return true;
    }

    @Override
    protected String getTag() {
        return TAG;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    void loadSource() {
        // The flag limits dispatch to one message per activity instance.
        if (!mSourceLoaded) {
            AlbumEntity album = new AlbumEntity();
            album.setId("" + mSourceId);
            // Resolves to SourceTypeUtill.TYPE_ALBUM, which is 2.
            album.setType(SourceTypeUtill.sourceType2Id("album"));
            album.setPlaylistCode(mSourceCode);
            dispatchMsg(new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_VIEW_VIDEOS_BY_ALBUM, album));
            mSourceLoaded = !mSourceLoaded;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String packageName = this.getPackageName();

        // Back goes home unless the app is configured as a superalbum source
        if ((keyCode == KeyEvent.KEYCODE_BACK) && packageName.startsWith("com.eltevel.doubao")
                && (!"superalbum".equals(this.getString(R.string.conf_source_type)))  ) {
            gotoHome();
            // Returning true consumes the back press, so super's default handling does not also
            // run.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
