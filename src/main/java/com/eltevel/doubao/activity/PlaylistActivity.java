/*
 * Album playlist page. It inflates the playlist layout, titles it with the configured source name,
 * hides the sort controls for the superalbum source type, and dispatches a message to view the
 * album passed in EXTRA_ALBUM. It adds a refresh menu item that dispatches a refresh message. On
 * packages whose name starts with the app's prefix, the back key can send the user to the home
 * screen instead of leaving the page.
 */
package com.eltevel.doubao.activity;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.eltevel.android.fw.R;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.model.entity.AlbumEntity;
import com.eltevel.doubao.network.NetWorkUtil;

public class PlaylistActivity extends PageActivity {
    private static final String TAG = PlaylistActivity.class.getSimpleName();

    public static final String EXTRA_ALBUM = "com.eltevel.doubao.extra_album";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = DouBaoApplication.SOURCE_NAME;
        // An empty or missing source name leaves the layout's own title in place.
        if(null != title && title.length() > 0){
            TextView titleV = (TextView)findViewById(R.id.playlist_title);
            if(null != titleV){
                titleV.setText(DouBaoApplication.SOURCE_NAME);
            }
        }
        if(DouBaoApplication.SOURCE_TYPE.equals("superalbum")){
            View sortPage = findViewById(R.id.sort_page);
            if(null != sortPage){
                sortPage.setVisibility(View.GONE);
            }
        }

        parseIntent(getIntent());
    }

    /**
     * Shows the non-cancelable no-network dialog when no network info is available; otherwise it
     * repeats the album request from the launch intent.
     */
    protected void checkNetWork(){
        NetworkInfo network = NetWorkUtil.getNetworkInfo(this);
        if(null == network){
            PlaylistActivity.this.showDialog(PageActivity.DIALOG_NO_NETWORK);
        }else{
            parseIntent(getIntent());
        }
    }

    private void parseIntent(Intent intent){
        // The extra must be an AlbumEntity; without it, no view message is sent.
        AlbumEntity playlist = (AlbumEntity) intent.getParcelableExtra(EXTRA_ALBUM);
        if(null != playlist){
            Msg msg = new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_VIEW_VIDEOS_BY_ALBUM, playlist);
            dispatchMsg(msg);
        }
    }

    @Override
    protected View onCreateContentView(final LayoutInflater layoutInflator) {
        return layoutInflator.inflate(R.layout.playlist, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // The refresh item is appended after the shared menu resource has been inflated by the
        // base class.
        menu.add(0, R.id.menu_refresh, 0,
                    getString(R.string.menu_refresh));
        menu.findItem(R.id.menu_refresh).setIcon(android.R.drawable.ic_menu_rotate);
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem  item) {
        boolean result = true;
        /*
         * 获取用户单击的菜单项ID。
         */
        final int id = item.getItemId();
        // Refresh is handled here and returns true; every other item goes to the base class.
        if(R.id.menu_refresh == id) {
            final Msg msg = new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_REFRESH_VIDOES, null);
            dispatchMsg(msg);
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        // Back, on a package whose name starts with the app's prefix and with a source type other
        // than superalbum, goes home and consumes the key while the page stays alive. Otherwise
        // the back case falls through to default, so a superalbum build, for example, gets normal
        // back handling.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:{
                if(getPackageName().startsWith("com.eltevel.doubao")){
                    if(!"superalbum".equals(getString(R.string.conf_source_type))){
                        gotoHome();
                        break;
                    }
                }
            }
            default:{
                ret = super.onKeyDown(keyCode, event);
            }
        }

        return ret;
    }
}
