/*
 * Robolectric tests of the playlist screens: the video grid a tapped album opens, single albums
 * and playlists, sorting, paging with a loading footer, the grouped list shown for some device
 * models, and reloading after a failed load. Screens open either from a tap on the album screen or
 * from a launcher intent built by Host.sourceExtras, which open() follows past the welcome screen.
 * Rows are compared as text in the form "title | length-or-date | plays"; videos() drops the empty
 * footer row. The model set with ShadowBuild picks the layout: the tests expect GT models to show
 * an ExpandableListView of groups and the others a GridView.
 */
package com.eltevel.doubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.android.fw.R;
import com.eltevel.doubao.activity.PlayerActivity;
import com.eltevel.doubao.activity.PlaylistActivity;
import com.eltevel.doubao.activity.SinglePlaylistActivity;
import com.eltevel.doubao.model.entity.AlbumEntity;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.page.PlaylistPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    @Before
    public void freshDevice() throws Exception {
        Host.freshDevice();
    }

    @Test
    public void tappedAlbumListsItsVideos() {
        // Source type 3 with id 1001 opens the album screen for a super album.
        ListView albums = Host.albumScreen(Host.sourceExtras(3, 1001, null, "DouBao")).get().findViewById(R.id.list);

        // The first album row comes right after the list's headers; no view is passed.
        albums.performItemClick(null, albums.getHeaderViewsCount(), 0);
        Intent intent = Host.nextStarted();
        // The first album of this super album is 2001.
        assertEquals("2001", ((AlbumEntity) intent.getParcelableExtra(PlaylistActivity.EXTRA_ALBUM)).getId());

        ActivityController<PlaylistActivity> c = Robolectric.buildActivity(PlaylistActivity.class, intent).setup();
        Activity screen = c.get();
        // An album's playlist hides the sort bar.
        assertEquals(View.GONE, screen.findViewById(R.id.sort_page).getVisibility());
        GridView grid = screen.findViewById(R.id.grid);
        // 13 videos, newest first: episode 13 at index 0 and episode 1 at index 12.
        Host.waitUntil(() -> videos(grid).size() == 13);
        assertEquals("武林外传 第13集 | 00:53:01 | 13047", videos(grid).get(0));
        assertEquals("武林外传 第1集 | 00:45:37 | 8019", videos(grid).get(12));
        // Thumbnails load asynchronously; thumbnailWidth gives -1 until a bitmap is set.
        Host.waitUntil(() -> thumbnailWidth(item(grid, 0)) == 4); // the stand-in's 4x3 picture

        // watch episode 11, come back: it is grey and marked, and stays so when the menu's refresh reloads the list
        grid.performItemClick(item(grid, 2), 2, 2);
        assertEquals(PlayerActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // Pause and resume stand for coming back from the player; the watched state must show
        // after resume.
        c.pause().resume();
        Host.waitUntil(() -> true);
        assertWatched(grid, 2);
        Object before = grid.getAdapter();
        shadowOf(screen).clickMenuItem(R.id.menu_refresh);
        // Refresh installs a new adapter, and the watched marking must survive it.
        Host.waitUntil(() -> grid.getAdapter() != before && videos(grid).size() == 13);
        assertWatched(grid, 2);

        // the source is a super album: back leaves the list for the album screen, not for home
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // A full back press, down then up, finishes the screen.
        screen.dispatchKeyEvent(back);
        screen.dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP));
        assertTrue(screen.isFinishing());
        // No activity is started, so back returns to the album screen below and not to home.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void singleAlbumListsItsVideosWithoutSort() {
        // Type 2 opens a single album by its id.
        Activity screen = open(2, 2005, null, "Planet Earth");
        assertEquals("Planet Earth", Host.text(screen.findViewById(R.id.title_text)));
        assertEquals(View.GONE, screen.findViewById(R.id.sort_page).getVisibility());
        GridView grid = screen.findViewById(R.id.grid);
        Host.waitUntil(() -> videos(grid).size() == 12);
        // Newest first, as in albums reached from the album screen.
        assertEquals("地球脉动 第12集 | 00:50:42 | 72754", videos(grid).get(0));
    }

    @Test
    public void singlePlaylistSortsByTheButtonAndTurnsTheOrder() {
        // Type 0 with id -1 opens a playlist by its code.
        Activity screen = open(0, -1, "pl1001", "Picks");
        assertEquals("Picks", Host.text(screen.findViewById(R.id.title_text)));
        GridView grid = screen.findViewById(R.id.grid);
        Host.waitUntil(() -> videos(grid).size() == 12);
        assertEquals("快乐大本营 第14集 | 01:36:39 | 33913", videos(grid).get(0));

        // The sort bar's first child holds the four sort tabs; tab 1 sorts by plays.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.sort_page)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        TextView byPlays = (TextView) tabs.getChildAt(1);
        // The label before the tap; each tap must change it to show the order.
        String label = byPlays.getText().toString();
        byPlays.performClick();
        Host.waitUntil(() -> videos(grid).size() == 12 && sortedByPlays(grid) != 0);
        List<String> first = videos(grid);
        // Either 1 or -1; the second tap must give the opposite.
        int order = sortedByPlays(grid);
        String firstLabel = byPlays.getText().toString();
        assertTrue(!label.equals(firstLabel));

        byPlays.performClick();
        Host.waitUntil(() -> videos(grid).size() == 12 && sortedByPlays(grid) == -order);
        List<String> second = videos(grid);
        Collections.reverse(second);
        // The second order is the exact reverse of the first.
        assertEquals(first, second);
        assertTrue(!firstLabel.equals(byPlays.getText().toString()));
    }

    @Test
    public void listEndAfterTheLastPageAsksNoMore() {
        Activity screen = open(2, 2001, null, "Wulin");
        GridView grid = screen.findViewById(R.id.grid);
        Host.waitUntil(() -> videos(grid).size() == 13);
        // 14 items: 13 videos plus the loading footer.
        assertEquals(14, grid.getAdapter().getCount()); // the loading footer ends the list
        // the grid may hand the footer's view back for a video, which it then shows
        View first = grid.getAdapter().getView(0, item(grid, 13), grid);
        assertTrue(first.getTag(R.id.view_tag_video_entity) instanceof VideoItemEntity);
        toEnd(grid);
        // After the last page, reaching the end removes the footer and asks for no further page,
        // leaving 13 items.
        Host.waitUntil(() -> grid.getAdapter().getCount() == 13);
    }

    @Test
    public void longListLoadsItsNextPageAtItsEndAndAgainFromTheFirstAfterThreeHours() throws Exception {
        ActivityController<SinglePlaylistActivity> c = Robolectric.buildActivity(SinglePlaylistActivity.class,
                Host.sourceScreen(Host.sourceExtras(0, -1, "pl1002", "All"))).setup();
        GridView grid = c.get().findViewById(R.id.grid);
        // The first page holds 100 videos; reaching the end loads the remaining 6.
        Host.waitUntil(() -> videos(grid).size() == 100);
        toEnd(grid);
        Host.waitUntil(() -> videos(grid).size() == 106);

        // A private static field, read and written through reflection; setLong takes null because
        // the field is static.
        Field last = PlaylistPage.class.getDeclaredField("sLastSuccessfulUpdateTime");
        last.setAccessible(true);
        c.pause();
        // Three hours plus one second ago (10800000 + 1000 ms), just past the limit, so resume
        // reloads from the first page and the list drops back to 100.
        last.setLong(null, System.currentTimeMillis() - 3L * 60 * 60 * 1000 - 1000);
        c.resume();
        Host.waitUntil(() -> videos(grid).size() == 100);
        toEnd(grid);
        Host.waitUntil(() -> videos(grid).size() == 106);
    }

    @Test
    public void gtLayoutsGroupVideosByFive() {
        // The model stays set for the rest of this test.
        ShadowBuild.setModel("GT-N7000");
        Activity screen = open(2, 2001, null, "Wulin");
        ExpandableListView list = screen.findViewById(R.id.list);
        Host.waitUntil(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // 13 videos in groups of five: 5 + 5 + 3, so three groups.
        assertEquals(3, groups.getGroupCount());
        List<String> names = new ArrayList<String>();
        for (int g = 0; g < 3; g++) {
            names.add(Host.text(groups.getGroupView(g, false, null, list)));
            list.expandGroup(g);
        }
        assertEquals("[group: 1---> 5, group: 6---> 10, group: 11---> 13]", names.toString());
        // Child views fill in asynchronously, so the test waits for the last group's third row to
        // have text.
        Host.waitUntil(() -> children(list, 2).size() == 3 && children(list, 2).get(2).length() > 0);
        // Groups run newest first: group 0 starts at episode 13, group 1 at episode 8 (13 - 5),
        // and group 2 ends at episode 1.
        assertEquals("武林外传 第13集 | 00:53:01 | 13047", children(list, 0).get(0));
        assertEquals("武林外传 第8集 | 00:49:56 | 63452", children(list, 1).get(0));
        assertEquals("武林外传 第1集 | 00:45:37 | 8019", children(list, 2).get(2));

        // the last group of a long list, opened before the one above it, shows its own video
        ExpandableListView all = open(0, -1, "pl1002", "All").findViewById(R.id.list);
        Host.waitUntil(() -> all.getExpandableListAdapter() != null && children(all, 0).get(0).length() > 0);
        // The last group is expanded before group 20 has been opened, and it must still show its
        // own video.
        all.expandGroup(21);
        Host.waitUntil(() -> children(all, 21).get(0).length() > 0);
        assertEquals(5, children(all, 20).size());
        assertEquals("地球脉动 第1集 | 2011-10-01 | 75645", children(all, 21).get(0));
    }

    @Test
    public void failedLoadShowsReloadWhoseButtonLoadsAgain() throws Exception {
        for (String model : new String[] { "Nexus", "GT-P1000" }) {
            ShadowBuild.setModel(model);
            Host.newProcess();
            Activity screen;
            // The server is down before the screen opens; finally restarts it even when the wait
            // fails, so later steps are not left without a server.
            Host.stopServer();
            try {
                screen = open(2, 2003, null, "Conan");
                View reload = screen.findViewById(R.id.reload_container);
                Host.waitUntil(() -> reload.getVisibility() == View.VISIBLE);
            } finally {
                Host.startServer();
            }
            screen.findViewById(R.id.reload).performClick();
            // GT models show the list, others the grid.
            View list = screen.findViewById(model.startsWith("GT") ? R.id.list : R.id.grid);
            Host.waitUntil(() -> list.getVisibility() == View.VISIBLE);
            if (list instanceof GridView) {
                // Album 2003 has 15 videos; in the grouped list the first group holds five.
                Host.waitUntil(() -> videos((GridView) list).size() == 15);
            } else {
                Host.waitUntil(() -> children((ExpandableListView) list, 0).size() == 5);
            }
        }
    }

    /** the source screen the launcher opens for a source given in its intent, past the welcome screen */
    private static Activity open(int type, int id, String code, String name) {
        return Host.follow(Host.sourceScreen(Host.sourceExtras(type, id, code, name)));
    }

    /** the user scrolls to the grid's end, where its footer shows */
    private static void toEnd(GridView grid) {
        // The last index, which is the footer's.
        int end = grid.getAdapter().getCount() - 1;
        grid.setSelection(end);
        Host.waitUntil(() -> grid.getLastVisiblePosition() == end);
        // Draws the grid once onto an offscreen 480x800 bitmap, so the footer is part of a drawn
        // frame as on a real screen.
        grid.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    private static int thumbnailWidth(View item) {
        Object d = ((ImageView) item.findViewById(R.id.icon)).getDrawable();
        // -1 means no bitmap yet, so waits compare against a real width.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    private static View item(GridView grid, int i) {
        return grid.getAdapter().getView(i, null, grid);
    }

    /** the rows of the grid that show a video (the loading footer left out) */
    private static List<String> videos(GridView grid) {
        List<String> rows = new ArrayList<String>();
        for (String row : Host.rows(grid)) {
            // An empty row is the loading footer's.
            if (row.length() > 0) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static void assertWatched(GridView grid, int i) {
        View v = item(grid, i);
        // A watched video's title is grey and its marker visible; the next item must stay black
        // with the marker INVISIBLE, so only that item is marked.
        assertEquals(Color.GRAY, ((TextView) v.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(View.VISIBLE, v.findViewById(R.id.marker).getVisibility());
        View other = item(grid, i + 1);
        assertEquals(Color.BLACK, ((TextView) other.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, other.findViewById(R.id.marker).getVisibility());
    }

    /** 1 when the grid's play counts rise, -1 when they fall, 0 otherwise */
    private static int sortedByPlays(GridView grid) {
        // up counts neighbouring pairs that do not fall, down counts pairs that do not rise.
        int up = 0, down = 0;
        List<String> rows = videos(grid);
        for (int i = 1; i < rows.size(); i++) {
            long a = plays(rows.get(i - 1)), b = plays(rows.get(i));
            up += a <= b ? 1 : 0;
            down += a >= b ? 1 : 0;
        }
        // With n rows there are n - 1 pairs. Plays 3, 5, 5 give up = 2 and down = 1, so 1; equal
        // counts satisfy both and give 1. One row gives 1 (zero pairs), and an empty grid gives 0.
        return up == rows.size() - 1 ? 1 : down == rows.size() - 1 ? -1 : 0;
    }

    private static long plays(String row) {
        // The play count is the text after the last space, e.g. 13047 from "... | 13047"; a
        // non-numeric end throws NumberFormatException.
        return Long.parseLong(row.substring(row.lastIndexOf(' ') + 1));
    }

    private static List<String> children(ExpandableListView list, int group) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < a.getChildrenCount(group); i++) {
            // Each child view is built fresh, with no view to reuse, and read as text.
            rows.add(Host.text(a.getChildView(group, i, false, null, list)));
        }
        return rows;
    }
}
