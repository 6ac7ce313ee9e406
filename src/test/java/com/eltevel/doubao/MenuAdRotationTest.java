/*
 * Robolectric tests that drive the album screen, the playlist screen and the history screen to
 * check the options menu, the ad banner and the state kept when a screen is recreated. Each test
 * opens later screens from the intent an earlier screen started, then checks the result through
 * started intents, counts of logged server requests, FlurryAgent log lines and the view tree.
 * Request counts are always compared with a count read just before the action, so a step's own
 * requests are what get checked. The ad() helper searches the window's decor view, so a null
 * result is how tests see that an ad left the screen.
 */
package com.eltevel.doubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltevel.android.fw.R;
import com.eltevel.doubao.activity.HistoryActivity;
import com.eltevel.doubao.activity.PlaylistActivity;
import com.eltevel.doubao.activity.SuperAlbumsActivity;
import com.eltevel.doubao.ad.AdView;
import com.eltevel.doubao.network.NetWorkService;
import com.eltevel.doubao.ui.page.TopVideoPage;
import com.flurry.android.FlurryAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** the options menu, the ads and rotation */
@RunWith(RobolectricTestRunner.class)
public class MenuAdRotationTest {
    /**
     * The album item request for album 2001, first page of 100, counted to prove that a refresh
     * asks the server exactly once.
     */
    private static final String VIDEOS = "album.item.get/3/YOUR_APP_KEY/json/?albumId=2001&pageNo=1&pageSize=100";

    @Before
    public void freshDevice() throws Exception {
        Host.freshDevice();
    }

    @Test
    public void menuFeedbackRefreshAndQuitClosesEverything() {
        Activity albums = albums().get();
        // menu() keeps the order the items were added in, so this checks the order as well as the
        // set: the album screen offers only feedback and quit.
        assertEquals(List.of(R.id.feedback, R.id.quit), menu(albums));
        shadowOf(albums).clickMenuItem(R.id.feedback);
        // The feedback item starts a VIEW intent on a web address rather than opening a screen of
        // the app.
        Intent feedback = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertEquals("http://weibo.com/sampleuser", feedback.getDataString());

        Activity playlist = Host.firstAlbum(albums).get();
        // The playlist screen adds refresh after the two shared items.
        assertEquals(List.of(R.id.feedback, R.id.quit, R.id.menu_refresh), menu(playlist));
        // The wait below needs a different adapter object, so refresh must install a new adapter
        // and not only update the old one.
        Adapter shown = grid(playlist).getAdapter();
        long asked = Host.loggedRequests(VIDEOS);
        shadowOf(playlist).clickMenuItem(R.id.menu_refresh);
        // At least 13 rows because the album has 13 videos and the rows may also include the empty
        // footer row.
        Host.waitUntil(() -> grid(playlist).getAdapter() != shown && Host.rows(grid(playlist)).size() >= 13);
        // Exactly one more request: refresh reloads the first page once and does not ask again.
        assertEquals(asked + 1, Host.loggedRequests(VIDEOS));

        shadowOf(playlist).clickMenuItem(R.id.quit);
        // The quit item shows a confirmation dialog instead of closing at once.
        AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Thank you for using the official DouBao client. Quit now?",
                shadowOf(quit).getMessage().toString());
        // Confirming must finish the playlist, the album screen below it, and stop NetWorkService.
        Host.click(quit, AlertDialog.BUTTON_POSITIVE);
        // Finishing the playlist may happen after posted work runs, so the test waits for it.
        Host.waitUntil(() -> playlist.isFinishing());
        assertTrue(albums.isFinishing());
        assertEquals(NetWorkService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void adShowsItsPictureAndTapOpensItsLink() {
        Activity albums = albums().get();
        AdView ad = ad(albums);
        // The ad stays hidden until its content arrives, so the test waits for VISIBLE before it
        // reads the picture.
        Host.waitUntil(() -> ad.getVisibility() == View.VISIBLE);
        ImageView picture = ad.findViewById(R.id.admod);
        // A width of 4 shows that the ImageView holds the downloaded bitmap and not a placeholder.
        assertEquals(4, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth()); // the stand-in's 4x3 PNG

        // Tapping the ad opens its link and also removes the ad from the screen, as the null check
        // below shows.
        ad.performClick();
        Intent link = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://m.social.example/ad/1", link.getDataString()); // location 1's ad
        assertNull(ad(albums));
    }

    @Test
    public void adExposureIsCountedOnceTheAdShows() throws Exception {
        FlurryAgent.setLogEnabled(true); // the analytics stand-in logs the events the app reports
        Intent intent = Host.sourceScreen(new Intent());
        // A one-element array lets the lambda hand the AdView out, because a local captured by a
        // lambda must be effectively final.
        AdView[] ad = new AdView[1];
        // While the server is stalled the ad is attached and its window is visible, but its
        // content has not come, so no exposure may be counted yet.
        Host.whileStalled(() -> {
            Activity albums = Robolectric.buildActivity(SuperAlbumsActivity.class, intent).setup().get();
            albums.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true); // the window shows
            // Runs the main looper's tasks due within one second, so any delayed exposure check
            // gets its chance to fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ad[0] = ad(albums);
            assertEquals(View.VISIBLE, ad[0].getWindowVisibility());
            assertEquals(List.of(), exposures()); // its ad is still on its way
        });
        // Once the block ends the server answers and the ad turns visible.
        Host.waitUntil(() -> ad[0].getVisibility() == View.VISIBLE);
        // Exactly one exposure: it is counted when the ad shows, and never before or twice.
        assertEquals(1, exposures().size());
        // The logged line is the failure message, so a mismatch shows what was actually reported.
        assertTrue(exposures().get(0), exposures().get(0).contains("KEY_AD_URL=http"));
    }

    @Test
    public void adFallbackLinkAndClosedPositionsStayHidden() {
        Activity albums = albums().get();
        AdView top = ad(albums);
        Host.waitUntil(() -> top.getVisibility() == View.VISIBLE);
        // the user taps the close button, on its word
        View close = top.findViewById(R.id.ad_delete);
        // Receives the close button's position in window coordinates, so the touch lands inside
        // the button.
        int[] at = new int[2];
        close.getLocationInWindow(at);
        // Aims at the button's centre: its left edge plus half its width, and the same for height.
        float x = at[0] + close.getWidth() / 2f;
        float y = at[1] + close.getHeight() / 2f;
        View window = albums.getWindow().getDecorView();
        // The down and up events go through the decor view rather than performClick, so the whole
        // hierarchy, including any touch handling in the AdView, sees the tap.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the posted work so that the removal has happened before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ad(albums));

        // location 2's link is no web address: the default one opens
        Activity playlist = Host.firstAlbum(albums).get();
        // The playlist screen shows the ad at location 2.
        AdView bottom = ad(playlist);
        Host.waitUntil(() -> bottom.getVisibility() == View.VISIBLE);
        bottom.performClick();
        assertEquals("http://m.social.example/show", Host.nextStarted().getDataString());
        assertNull(ad(playlist));

        // Counts the ad requests before both screens are opened again.
        long asked = Host.loggedRequests("doubao.ad.get");
        Activity again = albums().get();
        assertNull(ad(again));
        assertNull(ad(Host.firstAlbum(again).get()));
        // The closed position and the tapped position stay hidden, and no new ad request is made
        // for them.
        assertEquals(asked, Host.loggedRequests("doubao.ad.get"));
    }

    @Test
    public void albumsPlaylistAndHistoryKeepListAndPositionAcrossRotation() {
        // the user scrolls by touch
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        ActivityController<SuperAlbumsActivity> albums = albums();
        // Waits for the newest-video page to show episode 13 before anything is recorded.
        Host.waitUntil(() -> newest(albums.get()).contains("第13集")); // newest video
        // The list requests so far; recreating a screen must not add to this sum, as the last
        // check of the rotation steps shows.
        long lists = Host.loggedRequests("album.super.get") + Host.loggedRequests("album.item.get");
        List<String> rows = Host.rows(list(albums.get()));
        scroll(list(albums.get()), 2);
        // recreate destroys the activity and builds a new one, as a rotation does; rows and scroll
        // position must come back without reloading.
        albums.recreate();
        assertEquals(rows, Host.rows(list(albums.get())));
        assertEquals(2, list(albums.get()).getFirstVisiblePosition());
        assertTrue(newest(albums.get()).contains("第13集"));

        ActivityController<PlaylistActivity> playlist = Host.firstAlbum(albums.get());
        // Opening the playlist asks for one item list, which the expected sum must include.
        lists++;
        rows = Host.rows(grid(playlist.get()));
        scroll(grid(playlist.get()), 6);
        playlist.recreate();
        AbsListView grid = grid(playlist.get());
        assertEquals(rows, Host.rows(grid));
        assertEquals(6, grid.getFirstVisiblePosition());

        // Tapping 12 videos, each of which starts the player; nextStarted takes each started
        // intent so that the next one can be read, and history ends up with 12 entries.
        for (int i = 0; i < 12; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
            Host.nextStarted();
        }
        // The label opens the history screen, which is built from the intent it starts.
        albums.get().findViewById(R.id.label).performClick();
        ActivityController<HistoryActivity> history =
                Robolectric.buildActivity(HistoryActivity.class, Host.nextStarted()).setup();
        rows = Host.rows(list(history.get()));
        assertEquals(12, rows.size());
        scroll(list(history.get()), 5);
        history.recreate();
        assertEquals(rows, Host.rows(list(history.get())));
        assertEquals(5, list(history.get()).getFirstVisiblePosition());
        // None of the three recreations asked the server for a list again.
        assertEquals(lists, Host.loggedRequests("album.super.get") + Host.loggedRequests("album.item.get"));

        Host.search(albums.get(), "AN"); // after the rotation, the found album's own newest video
        Host.waitUntil(() -> newest(albums.get()).contains("名侦探柯南 第15集"));
    }

    /** the album screen, as the launcher opens it */
    private static ActivityController<SuperAlbumsActivity> albums() {
        return Host.albumScreen(Host.sourceScreen(new Intent()));
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.list);
    }

    private static AbsListView grid(Activity screen) {
        return screen.findViewById(R.id.grid);
    }

    /** the user scrolls the list to position and lets go */
    private static void scroll(AbsListView list, int position) {
        list.setSelection(position);
        Host.waitUntil(() -> list.getFirstVisiblePosition() == position);
        // Tells the list's scroll listener that scrolling stopped, as when the finger lifts, so
        // the app sees the scroll end and not only the new position.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** the ids of the options menu's items, as the menu key shows them */
    private static List<Integer> menu(Activity screen) {
        RoboMenu menu = new RoboMenu(screen);
        // Calls onCreateOptionsMenu and then onPrepareOptionsMenu, the order the framework uses,
        // so changes made in prepare are included.
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < menu.size(); i++) {
            ids.add(menu.getItem(i).getItemId());
        }
        return ids;
    }

    /** what the screen's newest-video page shows */
    private static String newest(Activity screen) {
        // Reads the text of the first TopVideoPage found in the window.
        return Host.text(Host.find(screen.getWindow().getDecorView(), TopVideoPage.class));
    }

    /** the exposures of the ad at location 1 the app reported */
    private static List<String> exposures() {
        // Keeps only the FlurryAgent log lines that report an ad exposure at location 1; each
        // matching line counts as one report.
        return ShadowLog.getLogsForTag("FlurryAgent").stream().map(l -> l.msg)
                .filter(m -> m.contains("AD_EXPOSED") && m.contains("KEY_AD_LOCATION=1")).collect(Collectors.toList());
    }

    /** the screen's AdView, or null when it is no longer in the screen */
    private static AdView ad(Activity screen) {
        return Host.find(screen.getWindow().getDecorView(), AdView.class);
    }
}
