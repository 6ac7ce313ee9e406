package com.eltevel.doubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.eltevel.doubao.activity.RootActivity;
import com.eltevel.doubao.activity.SuperAlbumsActivity;
import com.eltevel.doubao.activity.WelcomeActivity;
import com.eltevel.doubao.network.NetWorkService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** JOBS.md 2: what the welcome screen does on each kind of network, and closing the app from it */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Before
    public void process() {
        Host.newProcess();
        Host.setDevicePlayer("DevicePlayer/1.0");
    }

    @Test
    public void noNetworkOffersSettingsOrQuit() {
        Host.setNetwork(-1);
        ActivityController<WelcomeActivity> welcome = launch();
        click(dialog("No network"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_SETTINGS, Host.nextStarted().getAction());

        welcome.pause().resume(); // back from the settings, still without a network
        click(dialog("No network"), DialogInterface.BUTTON_POSITIVE);
        assertClosed(welcome);
    }

    @Test
    public void mobileNetworkAsksBeforeGoingOn() {
        Host.setNetwork(ConnectivityManager.TYPE_MOBILE);
        launch();
        click(dialog("Mobile network"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(SuperAlbumsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        Host.newProcess();
        ActivityController<WelcomeActivity> welcome = launch();
        click(dialog("Mobile network"), DialogInterface.BUTTON_NEGATIVE);
        assertClosed(welcome);
    }

    @Test
    public void wifiSavesThePlayersAgentAndGoesOnWhenTheFetchFails() {
        Host.setNetwork(ConnectivityManager.TYPE_WIFI);
        launch();
        assertEquals(SuperAlbumsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("DevicePlayer/1.0", savedAgent());

        Host.newProcess();
        failingPlayer();
        launch();
        assertEquals(SuperAlbumsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("DevicePlayer/1.0", savedAgent());
    }

    /** starts the launcher, which opens the welcome screen */
    private static ActivityController<WelcomeActivity> launch() {
        Host.start(RootActivity.class, new Intent());
        Intent welcome = Host.nextStarted();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, welcome).setup();
    }

    private static AlertDialog dialog(String title) {
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Host.waitUntil(() -> !dialog.isShowing());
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

    /** a device player that reports an error without reaching the user-agent helper */
    private static void failingPlayer() {
        final ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            new Handler(Looper.getMainLooper()).post(
                    () -> created[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
            return new ShadowMediaPlayer.MediaInfo(0, -1);
        });
    }
}
