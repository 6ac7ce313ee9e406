package com.eltevel.doubao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

import com.eltevel.android.fw.R;
import com.eltevel.doubao.activity.HistoryActivity;
import com.eltevel.doubao.activity.PlayerActivity;
import com.eltevel.doubao.activity.SuperAlbumsActivity;
import com.eltevel.doubao.model.db.ProviderImpl;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.page.NavigationItemPage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Before
    public void process() {
        Host.newProcess();
        Host.setNetwork(ConnectivityManager.TYPE_WIFI);
        Host.setDevicePlayer("DevicePlayer/1.0");
    }

    /** the NavigationItemPage under the view */
    static NavigationItemPage navItem(View view) {
        if (view instanceof NavigationItemPage) {
            return (NavigationItemPage) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NavigationItemPage found = navItem(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** plays wulin11, then wulin12 to its first minute, from album 2001; then opens the history from the album screen */
    static ActivityController<HistoryActivity> watchTwoThenOpenHistory() {
        Activity playlist = PlayerTest.openAlbum();
        PlayerTest.tap(playlist, "wulin11");
        ActivityController<PlayerActivity> player = PlayerTest.tap(playlist, "wulin12");
        PlayerTest.playing(player.get(), "wulin12");
        ((VideoView) player.get().findViewById(R.id.video_view)).seekTo(60000);
        player.pause();

        navItem(Host.start(SuperAlbumsActivity.class, new Intent()).getWindow().getDecorView())
                .findViewById(R.id.label).performClick();
        Intent intent = Host.nextStarted();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup();
    }

    static long watched() {
        Cursor c = ProviderImpl.getInstance(RuntimeEnvironment.getApplication()).queryWatchedVideos();
        long n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void listsWatchedVideosLatestFirstAndPlaysOne() {
        ActivityController<HistoryActivity> history = watchTwoThenOpenHistory();
        ListView list = history.get().findViewById(R.id.list);
        assertEquals(List.of("武林外传 第12集 | 00:01:00 | DouBao", "武林外传 第11集 | 00:00:00 | DouBao"), Host.rows(list));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = PlayerTest.parcelled(Host.nextStarted());
        VideoItemEntity video = intent.getParcelableExtra(PlayerActivity.EXTRA_VIDEO);
        assertEquals("wulin12 武林外传 第12集 3144000 p2001 DouBao", video.getCode() + " " + video.getTitle() + " "
                + video.getTotalTime() + " " + video.getPlaylistCode() + " " + video.getmSourceName());
        history.pause();
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerTest.playing(player.get(), "wulin12");
        VideoView view = player.get().findViewById(R.id.video_view);
        assertEquals(60000, view.getCurrentPosition());
        view.seekTo(90000);
        player.pause().stop().destroy();
        history.resume();
        assertEquals("武林外传 第12集 | 00:01:30 | DouBao", Host.rows(list).get(0));
    }

    @Test
    public void clearingAsksFirstAndEmptiesTheHistoryOnlyWhenConfirmed() {
        ActivityController<HistoryActivity> history = watchTwoThenOpenHistory();
        ListView list = history.get().findViewById(R.id.list);
        navItem(history.get().getWindow().getDecorView()).findViewById(R.id.label).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(history.get().getString(R.string.dia_clear_history_title), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.waitUntil(() -> !dialog.isShowing());
        assertEquals(2, Host.rows(list).size());
        assertEquals(2, watched());

        navItem(history.get().getWindow().getDecorView()).findViewById(R.id.label).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> Host.rows(list).isEmpty());
        assertEquals(0, watched());
    }
}
