package com.eltevel.doubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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

/** JOBS.md 2: what the welcome screen does on each kind of network, and closing the app from it */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /** each test then sets the network it is about */
    @Before
    public void freshDevice() throws Exception {
        Host.freshDevice();
    }

    @Test
    public void noNetworkOffersSettingsOrQuit() {
        Host.setNetwork(-1);
        ActivityController<WelcomeActivity> welcome = launch();
        Host.click(Host.dialog("No network"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_SETTINGS, Host.nextStarted().getAction());

        welcome.pause().resume(); // back from the settings, still without a network
        Host.click(Host.dialog("No network"), DialogInterface.BUTTON_POSITIVE);
        assertClosed(welcome);
    }

    @Test
    public void mobileNetworkAsksBeforeGoingOn() {
        Host.setNetwork(ConnectivityManager.TYPE_MOBILE);
        launch();
        Host.click(Host.dialog("Mobile network"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(SuperAlbumsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        Host.newProcess();
        ActivityController<WelcomeActivity> welcome = launch();
        Host.click(Host.dialog("Mobile network"), DialogInterface.BUTTON_NEGATIVE);
        assertClosed(welcome);
    }

    @Test
    public void wifiSavesThePlayersAgentAndGoesOnWhenTheFetchFails() {
        Host.setNetwork(ConnectivityManager.TYPE_WIFI);
        launch();
        assertEquals(SuperAlbumsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("DevicePlayer/1.0", savedAgent());

        Host.newProcess();
        Host.setFailingDevicePlayer();
        launch();
        assertEquals(SuperAlbumsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("DevicePlayer/1.0", savedAgent());
    }

    /** starts the launcher, which opens the welcome screen */
    private static ActivityController<WelcomeActivity> launch() {
        Intent welcome = Host.startLauncher(new Intent());
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, welcome).setup();
    }

    /** every screen closed, NetWorkService stopped, nothing opened */
    private static void assertClosed(ActivityController<WelcomeActivity> welcome) {
        Host.waitUntil(() -> welcome.get().isFinishing());
        assertEquals(NetWorkService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static String savedAgent() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("doubao_pref", 0)
                .getString("key_media_player_ua", null);
    }
}
