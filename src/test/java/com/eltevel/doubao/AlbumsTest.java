/*
 * Robolectric tests that drive the album screen through Host helpers and check what the screen
 * shows and what it stores. Each test opens SuperAlbumsActivity with the extras of a source and
 * waits for rows before asserting. The tests cover the listed albums and stored playlist rows,
 * new-episode badges across process restarts, reload after a failure, reload when the last load is
 * over three hours old, search, and the newest-video panel with its play button.
 */
package com.eltevel.doubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.android.fw.R;
import com.eltevel.doubao.activity.PlayerActivity;
import com.eltevel.doubao.activity.PlaylistActivity;
import com.eltevel.doubao.activity.SuperAlbumsActivity;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.page.AlbumsPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** the album list of the album screen, its search and the newest video */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    /**
     * The rows of super album 1001 in list order; the badge test appends " | n" to the entries it
     * expects badged.
     */
    private static final List<String> NAMES = Arrays.asList("武林外传 Wulin", "2012年 03月", "名侦探柯南 Conan",
            "2012年 ", "地球脉动 Planet Earth");

    @Before
    public void freshDevice() throws Exception {
        Host.freshDevice();
    }

    /** the screen RootActivity opens for the source, with the intent it gives it */
    private static <T extends Activity> ActivityController<T> open(Class<T> cls, int type, int id, String name) {
        // setup() takes the activity through create, start and resume, so the pages have already
        // sent their first requests when this returns.
        return Robolectric.buildActivity(cls, Host.sourceExtras(type, id, null, name).setClass(
                RuntimeEnvironment.getApplication(), cls)).setup();
    }

    private static ListView loaded(Activity screen) {
        ListView list = screen.findViewById(R.id.list);
        // Both conditions are needed: a visible list with no rows yet would otherwise end the wait
        // too early.
        Host.waitUntil(() -> list.getVisibility() == View.VISIBLE && Host.rows(list).size() > 0);
        return list;
    }

    /** the rows whose last-watched marker shows */
    private static List<Integer> marked(ListView list) {
        List<Integer> marked = new ArrayList<Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no convertView, so the marker reflects the adapter's
            // data rather than a recycled view.
            if (list.getAdapter().getView(i, null, list).findViewById(R.id.marker).getVisibility() == View.VISIBLE) {
                marked.add(i);
            }
        }
        return marked;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void albumScreenListsTheSuperAlbumAndBackAsksToQuit() {
        SuperAlbumsActivity screen = open(SuperAlbumsActivity.class, 3, 1001, "DouBao").get();
        ListView list = loaded(screen);
        assertEquals(NAMES, Host.rows(list));
        // Rows read code/itemCount/newCount; a first run stores every album's count with newCount
        // 0, e.g. p2001 with 13 items.
        assertEquals(Arrays.asList("p2001/13/0", "p2002/14/0", "p2003/15/0", "p2004/12/0", "p2005/12/0"),
                Host.query("SELECT playlistCode, itemCount, newCount FROM playlist ORDER BY playlistCode"));

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        assertEquals(screen.getString(R.string.dia_quit_message_from_offical_client, "DouBao"),
                shadowOf(quit).getMessage().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void laterRunsBadgeTheNewEpisodesUntilTheAlbumIsOpened() {
        loaded(open(SuperAlbumsActivity.class, 3, 1001, "DouBao").get());
        // Makes the stored count of p2003 stale: the next run finds 15 items against 10, so 15 -
        // 10 = 5 new.
        Host.exec("UPDATE playlist SET itemCount = 10 WHERE playlistCode = 'p2003'");
        // With no stored row, every item of p2005 counts as new: 12 - 0 = 12.
        Host.exec("DELETE FROM playlist WHERE playlistCode = 'p2005'");

        Host.newProcess();
        ListView list = loaded(open(SuperAlbumsActivity.class, 3, 1001, "DouBao").get());
        List<String> badged = new ArrayList<String>(NAMES);
        badged.set(2, NAMES.get(2) + " | 5");
        badged.set(4, NAMES.get(4) + " | 12");
        assertEquals(badged, Host.rows(list));
        // The new count is stored and itemCount is brought up to 15, so the badge survives the
        // next restart.
        assertEquals(Arrays.asList("15/5"), Host.query("SELECT itemCount, newCount FROM playlist WHERE playlistCode = 'p2003'"));

        Host.newProcess();
        SuperAlbumsActivity third = open(SuperAlbumsActivity.class, 3, 1001, "DouBao").get();
        list = loaded(third);
        assertEquals(badged, Host.rows(list));
        // Position 2 is p2003; opening it rewrites its row with newCount 0, while row 4 keeps its
        // badge of 12.
        list.performItemClick(null, 2, 2);
        assertEquals(PlaylistActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        badged.set(2, NAMES.get(2));
        assertEquals(badged, Host.rows(list));
        assertEquals(Arrays.asList("15/0"), Host.query("SELECT itemCount, newCount FROM playlist WHERE playlistCode = 'p2003'"));
    }

    @Test
    public void aFailedLoadOffersAReloadThatAsksAgain() {
        // The load for this id fails, as the reload container appearing shows.
        SuperAlbumsActivity screen = open(SuperAlbumsActivity.class, 3, 9999, "DouBao").get();
        View albums = Host.find(screen.getWindow().getDecorView(), AlbumsPage.class);
        View reload = albums.findViewById(R.id.reload_container);
        Host.waitUntil(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, albums.findViewById(R.id.list).getVisibility());

        albums.findViewById(R.id.reload).performClick();
        // The click hides the reload container and shows the loading view at once, before the
        // repeated request fails again.
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(View.VISIBLE, albums.findViewById(R.id.loading).getVisibility());
        Host.waitUntil(() -> reload.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aResumeMoreThanThreeHoursAfterTheLastLoadLoadsAgain() throws Exception {
        ActivityController<SuperAlbumsActivity> c = open(SuperAlbumsActivity.class, 3, 1001, "DouBao");
        ListView list = loaded(c.get());
        Object adapter = list.getAdapter();
        c.pause().resume();
        // An always-true wait only lets pending work run; the same adapter afterwards shows that a
        // quick resume does not load again.
        Host.waitUntil(() -> true);
        assertEquals(adapter, list.getAdapter());

        Field last = AlbumsPage.class.getDeclaredField("sLastSuccessfulUpdateTime");
        last.setAccessible(true);
        c.pause();
        // Paused first so that resume sees the changed value: 3 * 60 * 60 * 1000 = 10,800,000 ms
        // plus 1,000 puts the last load one second past three hours ago.
        last.setLong(null, System.currentTimeMillis() - 3L * 60 * 60 * 1000 - 1000);
        c.resume();
        Host.waitUntil(() -> list.getAdapter() != adapter && list.getVisibility() == View.VISIBLE);
        assertEquals(NAMES, Host.rows(list));
    }

    @Test
    public void searchReplacesTheListWithTheMatchingAlbums() {
        SuperAlbumsActivity screen = open(SuperAlbumsActivity.class, 3, 1001, "DouBao").get();
        ListView list = loaded(screen);
        // "AN" matches "Conan" and "Planet", so the match ignores case; "Wulin" and the two date
        // names do not match.
        Host.search(screen, "AN");
        Host.waitUntil(() -> Host.rows(list).size() == 2);
        assertEquals(Arrays.asList("名侦探柯南 Conan", "地球脉动 Planet Earth"), Host.rows(list));
        // The newest-video panel follows the first matching album, Conan, whose latest episode is
        // 15, matching p2003's 15 items.
        Host.waitUntil(() -> text(screen, R.id.title).equals("名侦探柯南 第15集"));
    }

    @Test
    public void newestVideoShowsAndPlaysTheFirstAlbumsLatestEpisode() {
        ActivityController<SuperAlbumsActivity> c = open(SuperAlbumsActivity.class, 3, 1001, "DouBao");
        SuperAlbumsActivity screen = c.get();
        ListView list = loaded(screen);
        ImageView thumbnail = screen.findViewById(R.id.video_thumbnail);
        Host.waitUntil(() -> screen.findViewById(R.id.content).getVisibility() == View.VISIBLE
                && thumbnail.getDrawable() instanceof BitmapDrawable);
        // The first album's latest episode: episode 13, matching p2001's stored count of 13.
        assertEquals("武林外传 第13集", text(screen, R.id.title));
        assertEquals(View.GONE, screen.findViewById(R.id.sub_title).getVisibility());
        assertEquals("13047", text(screen, R.id.play_times));
        assertEquals("803", text(screen, R.id.comment_times));
        assertEquals(4, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        // Nothing has been watched yet, so no row shows the marker.
        assertEquals(Arrays.asList(), marked(list));

        screen.findViewById(R.id.play_now).performClick();
        Intent player = Host.nextStarted();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The parcelable carries the newest video, and playing it records it both as watched and
        // as last watched, with its album's code.
        assertEquals("wulin13", ((VideoItemEntity) player.getParcelableExtra(PlayerActivity.EXTRA_VIDEO)).getCode());
        assertEquals(Arrays.asList("wulin13/p2001"), Host.query("SELECT itemCode, playlistCode FROM watched_video"));
        assertEquals(Arrays.asList("wulin13/p2001"), Host.query("SELECT itemCode, playlistCode FROM last_wtached_video"));

        // The marker appears only after a pause and resume, on row 0, the album of the last
        // watched video.
        c.pause().resume();
        Host.waitUntil(() -> true);
        assertEquals(Arrays.asList(0), marked(list));

        Host.search(screen, "Camp"); // a variety album (channel 31): its newest video is titled by its date
        Host.waitUntil(() -> text(screen, R.id.title).equals("2012-04-07"));
    }
}
