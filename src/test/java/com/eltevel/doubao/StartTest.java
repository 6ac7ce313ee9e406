package com.eltevel.doubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.eltevel.android.fw.R;
import com.eltevel.doubao.activity.RootActivity;
import com.eltevel.doubao.activity.SuperAlbumsActivity;
import com.eltevel.doubao.activity.WelcomeActivity;
import com.eltevel.doubao.network.NetWorkService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Before
    public void process() {
        Host.newProcess();
    }

    @Test
    public void launcherShowsWelcomeThenAlbums() {
        assertEquals(NetWorkService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        Host.setNetwork(ConnectivityManager.TYPE_WIFI);
        Host.setDevicePlayer("DevicePlayer/1.0");
        Host.start(RootActivity.class, new Intent());
        Intent welcome = Host.nextStarted();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        Host.follow(welcome);
        Intent albums = Host.nextStarted();
        assertEquals(SuperAlbumsActivity.class.getName(), albums.getComponent().getClassName());
        assertEquals("DevicePlayer/1.0", RuntimeEnvironment.getApplication()
                .getSharedPreferences("doubao_pref", 0).getString("key_media_player_ua", null));

        Activity screen = Host.follow(albums);
        ListView list = screen.findViewById(R.id.list);
        Host.waitUntil(() -> Host.rows(list).size() == 5);
        List<String> rows = Host.rows(list);
        System.out.println(rows);
        assertTrue(rows.get(0), rows.get(0).contains("Wulin"));

        Host.start(RootActivity.class, new Intent());
        assertEquals(SuperAlbumsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
