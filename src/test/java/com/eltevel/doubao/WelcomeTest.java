/*
 * Checks the welcome screen for each network state set through Host.setNetwork. With no network, a
 * "No network" dialog offers settings (negative) or quitting (positive), and it appears again on
 * resume. On a mobile network, a "Mobile network" dialog either continues to SuperAlbumsActivity
 * or closes the app. On wifi, the screen goes straight on and saves the device player's user agent
 * in the "doubao_pref" preferences. A stalled or failing agent lookup must neither block the main
 * thread nor stop the move to the albums screen. assertClosed defines closing as: finishing,
 * NetWorkService stopped, and no activity started.
 */
package com.eltevel.doubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.eltevel.doubao.activity.SuperAlbumsActivity;
import com.eltevel.doubao.activity.WelcomeActivity;
import com.eltevel.doubao.network.NetWorkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** what the welcome screen does on each kind of network, and closing the app from it */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /** each test then sets the network it is about */
    @Before
    public void freshDevice() throws Exception {
        Host.freshDevice();
    }

    @Test
    public void noNetworkOffersSettingsOrQuit() {
        // -1 is not a ConnectivityManager type; with it the screen treats the device as having no
        // network.
        Host.setNetwork(-1);
        ActivityController<WelcomeActivity> welcome = launch();
        Host.click(Host.dialog("No network"), DialogInterface.BUTTON_NEGATIVE);
        // The negative button leads to the system settings screen rather than quitting.
        assertEquals(Settings.ACTION_SETTINGS, Host.nextStarted().getAction());

        welcome.pause().resume(); // back from the settings, still without a network
        // The dialog must be shown again after resume, so the check runs on each return and not
        // only on create.
        Host.click(Host.dialog("No network"), DialogInterface.BUTTON_POSITIVE);
        assertClosed(welcome);
    }

    @Test
    public void mobileNetworkAsksBeforeGoingOn() {
        Host.setNetwork(ConnectivityManager.TYPE_MOBILE);
        launch();
        Host.click(Host.dialog("Mobile network"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(SuperAlbumsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // A new process makes the second launch go through the welcome screen again instead of
        // straight to the albums screen.
        Host.newProcess();
        ActivityController<WelcomeActivity> welcome = launch();
        Host.click(Host.dialog("Mobile network"), DialogInterface.BUTTON_NEGATIVE);
        assertClosed(welcome);
    }

    @Test
    public void wifiSavesThePlayersAgentAndGoesOnWhenTheFetchFails() {
        Host.setNetwork(ConnectivityManager.TYPE_WIFI);
        ActivityController<WelcomeActivity> welcome = launch();
        assertEquals(SuperAlbumsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("DevicePlayer/1.0", savedAgent());

        // created again after the first start, it goes straight on: to one screen
        long sets = Host.loggedRequests("action=set"), queries = Host.loggedRequests("action=query");
        // Counts are taken before the screen is recreated with the same intent, so only lookups
        // started by the recreation are compared.
        Robolectric.buildActivity(WelcomeActivity.class, welcome.getIntent()).setup();
        assertEquals(SuperAlbumsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // Waiting for every new lookup to end means a late second screen start would still be
        // caught by the assertNull below.
        Host.waitUntil(() -> agentLookupsDone(sets, queries));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Host.newProcess();
        // Even when the player fails, the app must go on, and the agent saved before the new
        // process must still be read back.
        Host.setFailingDevicePlayer();
        launch();
        assertEquals(SuperAlbumsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("DevicePlayer/1.0", savedAgent());
    }

    @Test
    public void stalledAgentLookupLeavesTheMainThreadFree() throws Exception {
        Host.setFailingDevicePlayer();
        // A one-element array lets the lambda hand back the value returned by waitUntil.
        long[] longest = new long[1];
        Host.whileStalled(() -> {
            launch();
            longest[0] = Host.waitUntil(
                    () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        });
        // The value from waitUntil must stay under 1000 ms while the lookup is stalled, so a
        // lookup that holds the main thread fails here.
        assertTrue("main thread held " + longest[0] + " ms", longest[0] < 1000);
        assertEquals(SuperAlbumsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    /**
     * each user-agent lookup since the helper's counts of set and query requests given has made its query, and no
     * thread of a lookup (PlayUAGetThread, its query, its kill timer) runs
     */
    private static boolean agentLookupsDone(long sets, long queries) {
        // Each set request must be matched by a query since the counts were taken. For example,
        // counts of 3 and 3 that become 4 and 4 give 1 == 1. No thread named PlayUAGetThread may
        // still exist.
        return Host.loggedRequests("action=set") - sets == Host.loggedRequests("action=query") - queries
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().contains("PlayUAGetThread"));
    }

    /** starts the launcher, which opens the welcome screen */
    private static ActivityController<WelcomeActivity> launch() {
        Intent welcome = Host.startLauncher(new Intent());
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so the network check and any
        // dialog happen before this returns.
        return Robolectric.buildActivity(WelcomeActivity.class, welcome).setup();
    }

    /** every screen closed, NetWorkService stopped, nothing opened */
    private static void assertClosed(ActivityController<WelcomeActivity> welcome) {
        // Finishing may come after the click is handled, so it is polled rather than checked once.
        Host.waitUntil(() -> welcome.get().isFinishing());
        assertEquals(NetWorkService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static String savedAgent() {
        // The null default makes a missing agent fail the equality checks.
        return RuntimeEnvironment.getApplication().getSharedPreferences("doubao_pref", Context.MODE_PRIVATE)
                .getString("key_media_player_ua", null);
    }
}
