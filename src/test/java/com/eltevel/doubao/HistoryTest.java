/*
 * Robolectric tests of the watch-history screen. A shared setup plays two videos of the first
 * album, seeks the second to its first minute, and opens the history through the album screen's
 * navigation item. One test checks that rows come newest first with their positions, that tapping
 * a row resumes that video where it stopped, and that a later seek shows once the history resumes.
 * The other test checks that clearing waits for the dialog's positive button, and only then
 * empties both the list and the database table.
 */
package com.eltevel.doubao;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.eltevel.android.fw.R;
import com.eltevel.doubao.activity.HistoryActivity;
import com.eltevel.doubao.activity.PlayerActivity;
import com.eltevel.doubao.activity.SuperAlbumsActivity;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.page.NavigationItemPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Reads the table behind the history, so each test can check the database apart from what the
     * list shows.
     */
    private static final String WATCHED = "SELECT itemCode FROM watched_video";

    @Before
    public void freshDevice() throws Exception {
        Host.freshDevice();
    }

    /** plays wulin11, then wulin12 to its first minute, from album 2001; then opens the history from the album screen */
    static ActivityController<HistoryActivity> watchTwoThenOpenHistory() {
        Activity playlist = Host.openAlbum();
        Host.tapVideo(playlist, "wulin11");
        ActivityController<PlayerActivity> player = Host.tapVideo(playlist, "wulin12");
        Host.playing(player.get(), "wulin12");
        ((VideoView) player.get().findViewById(R.id.video_view)).seekTo(60000);
        player.pause();

        // The album screen is started anew with an empty intent, and its navigation item's label
        // is what opens the history.
        Activity albums = Host.start(SuperAlbumsActivity.class, new Intent());
        Host.find(albums.getWindow().getDecorView(), NavigationItemPage.class).findViewById(R.id.label).performClick();
        Intent intent = Host.nextStarted();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        // The history is built from the very intent the app asked for.
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup();
    }

    @Test
    public void listsWatchedVideosLatestFirstAndPlaysOne() {
        ActivityController<HistoryActivity> history = watchTwoThenOpenHistory();
        ListView list = history.get().findViewById(R.id.list);
        // wulin12 was watched last, so it comes first; wulin11 was never seeked, so it shows
        // 00:00:00.
        assertEquals(List.of("武林外传 第12集 | 00:01:00 | DouBao", "武林外传 第11集 | 00:00:00 | DouBao"), Host.rows(list));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Sent through a parcel so the VideoItemEntity extra arrives as it would between real
        // activities.
        Intent intent = Host.parcelled(Host.nextStarted());
        VideoItemEntity video = intent.getParcelableExtra(PlayerActivity.EXTRA_VIDEO);
        assertEquals("wulin12 武林外传 第12集 3144000 p2001 DouBao", video.getCode() + " " + video.getTitle() + " "
                + video.getTotalTime() + " " + video.getPlaylistCode() + " " + video.getmSourceName());
        // The history is paused while the player runs and resumed after it, so its list is read
        // again.
        history.pause();
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        Host.playing(player.get(), "wulin12");
        VideoView view = player.get().findViewById(R.id.video_view);
        // The player starts at the 60000 ms the history held.
        assertEquals(60000, view.getCurrentPosition());
        view.seekTo(90000);
        player.pause().stop().destroy();
        history.resume();
        // The 90000 ms seek now shows as 00:01:30.
        assertEquals("武林外传 第12集 | 00:01:30 | DouBao", Host.rows(list).get(0));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void clearingAsksFirstAndEmptiesTheHistoryOnlyWhenConfirmed() {
        ActivityController<HistoryActivity> history = watchTwoThenOpenHistory();
        ListView list = history.get().findViewById(R.id.list);
        TextView clear = Host.find(history.get().getWindow().getDecorView(), NavigationItemPage.class)
                .findViewById(R.id.label);
        // its label at the size the dimension gives, on a dense screen too
        assertEquals(history.get().getResources().getDimension(R.dimen.naviitem_btn_text), clear.getTextSize(), 0.5f);
        String title = history.get().getString(R.string.dia_clear_history_title);
        clear.performClick();
        // Cancelling must keep both rows, in the list and in the table.
        Host.click(Host.dialog(title), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, Host.rows(list).size());
        assertEquals(2, Host.query(WATCHED).size());

        clear.performClick();
        Host.click(Host.dialog(title), DialogInterface.BUTTON_POSITIVE);
        // The list empties only after the main looper runs, so the test polls instead of checking
        // at once.
        Host.waitUntil(() -> Host.rows(list).isEmpty());
        assertEquals(0, Host.query(WATCHED).size());
    }
}
