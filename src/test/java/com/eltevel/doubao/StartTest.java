/*
 * Checks, under Robolectric, how a launcher start is routed and that the network is watched. A
 * plain start goes through WelcomeActivity to SuperAlbumsActivity, and a second start goes
 * straight to SuperAlbumsActivity. Source extras open a playlist, super playlist or album screen.
 * The albums screen must register exactly one NetWorkReceiver for connectivity changes and drop it
 * on pause. That receiver is told apart by comparing the registered receivers before and after the
 * screen is created.
 */
package com.eltevel.doubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.AdapterView;

import com.eltevel.android.fw.R;
import com.eltevel.doubao.activity.SingleAlbumActivity;
import com.eltevel.doubao.activity.SinglePlaylistActivity;
import com.eltevel.doubao.activity.SuperAlbumsActivity;
import com.eltevel.doubao.activity.SuperPlaylistActivity;
import com.eltevel.doubao.activity.WelcomeActivity;
import com.eltevel.doubao.network.NetWorkReceiver;
import com.eltevel.doubao.network.NetWorkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

/** the launcher's route to the source screen, and the network watch */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshDevice() throws Exception {
        // Each test starts from this device state because the launcher's route depends on whether
        // it ran before, as the final check of the first test shows.
        Host.freshDevice();
    }

    @Test
    public void launcherShowsWelcomeThenAlbumsWhileWatchingTheNetwork() {
        // NetWorkService must already be a started service before startLauncher is called, so
        // starting it does not depend on the welcome route.
        assertEquals(NetWorkService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        Intent welcome = Host.startLauncher(new Intent());
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        Host.follow(welcome);
        Intent albums = Host.nextStarted();
        assertEquals(SuperAlbumsActivity.class.getName(), albums.getComponent().getClassName());

        // Receivers registered before the albums screen exists, such as any from the service, are
        // taken here so that removeAll below leaves only the screen's own.
        List<BroadcastReceiver> others = networkReceivers();
        ActivityController<SuperAlbumsActivity> screen = Host.albumScreen(albums);
        AdapterView<?> list = screen.get().findViewById(R.id.list);
        // Reading rows 0 and 4 needs the list to hold at least five rows.
        assertEquals("武林外传 Wulin", Host.rows(list).get(0));
        assertEquals("地球脉动 Planet Earth", Host.rows(list).get(4));
        List<BroadcastReceiver> own = networkReceivers();
        own.removeAll(others);
        assertEquals(1, own.size());
        // Pausing must unregister the screen's receiver, which ties the watch to the time the
        // screen is shown.
        screen.pause();
        assertFalse(networkReceivers().contains(own.get(0)));

        // After the welcome screen has run once, the launcher goes straight to the albums screen.
        assertEquals(SuperAlbumsActivity.class.getName(),
                Host.startLauncher(new Intent()).getComponent().getClassName());
    }

    @Test
    public void sourceExtrasOpenTheirScreens() {
        // Type 0 opens a playlist by code, type 1 a super playlist by id 1001 with a null code,
        // and type 2 yields an album intent that is checked without being followed.
        Activity playlist = Host.follow(launch(0, -1, "pl1001", "Picks"));
        assertTrue(playlist instanceof SinglePlaylistActivity);
        assertEquals("Picks", Host.text(playlist.findViewById(R.id.title_text)));
        // The row is passed as the failure message so a mismatch shows the actual text, and
        // startsWith allows more text after the episode title.
        assertTrue(firstRow(playlist), firstRow(playlist).startsWith("快乐大本营 第14集"));

        Activity superPlaylist = Host.follow(launch(1, 1001, null, "Mix"));
        assertTrue(superPlaylist instanceof SuperPlaylistActivity);
        assertEquals("Mix", Host.text(superPlaylist.findViewById(R.id.title_text)));
        assertEquals("武林外传 Wulin", firstRow(superPlaylist));

        Intent album = launch(2, 2001, "p2001", "Wulin only");
        assertEquals(SingleAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The default of -1 makes a missing srcId extra fail the check.
        assertEquals(2001, album.getIntExtra("srcId", -1));
        assertEquals("Wulin only", album.getStringExtra("sourceName"));
    }

    /** starts the launcher with a source: the intent of the screen it leads to, after the welcome screen or not */
    private static Intent launch(int type, int id, String code, String name) {
        Intent next = Host.sourceScreen(Host.sourceExtras(type, id, code, name));
        // The code must arrive unchanged; for type 1 both values are null.
        assertEquals(code, next.getStringExtra("srcCode"));
        return next;
    }

    private static String firstRow(Activity screen) {
        // Searches the whole view tree for the first AdapterView instead of using R.id.list.
        AdapterView<?> list = Host.find(screen.getWindow().getDecorView(), AdapterView.class);
        // Waits until the list holds at least two rows before reading the first one.
        Host.waitUntil(() -> Host.rows(list).size() > 1);
        return Host.rows(list).get(0);
    }

    /** the NetWorkReceivers registered for connectivity changes */
    private static List<BroadcastReceiver> networkReceivers() {
        // Each call builds a fresh list from the application's current registrations, keeping only
        // NetWorkReceivers whose filter includes CONNECTIVITY_ACTION.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof NetWorkReceiver
                        && r.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION))
                .map(r -> r.broadcastReceiver).collect(Collectors.toList());
    }
}
