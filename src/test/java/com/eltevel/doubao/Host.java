package com.eltevel.doubao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * plays the host's part for the tests and the start example: starts the stand-in server of stubs/ once, on
 * the address its hosts file gives, sets the device's network, starts activities and waits for the app's threads
 */
public final class Host {
    private static Process sServer;

    private Host() {
    }

    public static synchronized void startServer() throws Exception {
        if (sServer != null) {
            return;
        }
        String address = null;
        for (String line : java.nio.file.Files.readAllLines(new File("stubs/hosts").toPath())) {
            if (address == null && !line.startsWith("#") && line.trim().length() > 0) {
                address = line.trim().split("\\s+")[0];
            }
        }
        sServer = new ProcessBuilder("python3", "stubs/server.py", "--host", address)
                .redirectError(new File("target/server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(sServer::destroy));
        String line = new BufferedReader(new InputStreamReader(sServer.getInputStream())).readLine();
        if (line == null || !line.startsWith("ready")) {
            throw new IllegalStateException("stand-in server did not start: " + line);
        }
    }

    /**
     * a new process of the app: forgets the state the app keeps in static fields (first start, database,
     * user agent, closed ads)
     */
    public static void newProcess() {
        setStatic("com.eltevel.doubao.activity.RootActivity", "sStarted", false);
        setStatic("com.eltevel.doubao.activity.WelcomeActivity", "sStarted", false);
        setStatic("com.eltevel.doubao.model.db.ProviderImpl", "sInstance", null);
        setStatic("com.eltevel.doubao.ui.page.PlayerPage", "sCachedUA", null);
        setStatic("com.eltevel.doubao.ui.page.PlayerPage", "sPersistenceUA", null);
        setStatic("com.eltevel.doubao.ad.Ad", "sMap", new android.util.SparseBooleanArray());
    }

    private static void setStatic(String className, String name, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** the texts a row of the list shows, one string a row */
    public static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(text(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** the texts of the visible TextViews under the view, joined by " | " */
    public static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String t = text(group.getChildAt(i));
                if (t.length() > 0) {
                    b.append(b.length() > 0 ? " | " : "").append(t);
                }
            }
        }
        return b.toString();
    }

    /** the device's active network: a ConnectivityManager type, or -1 for none */
    public static void setNetwork(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo info = type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * the device's media player: it requests its data source with its own User-Agent, then reports an error,
     * since what it gets is no media
     */
    public static void setDevicePlayer(final String userAgent) {
        final ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Field path = source.getClass().getDeclaredField("dataSource");
                path.setAccessible(true);
                HttpURLConnection c = (HttpURLConnection) new URL((String) path.get(source)).openConnection();
                c.setRequestProperty("User-Agent", userAgent);
                c.getResponseCode();
                c.disconnect();
            } catch (Exception e) {
                // the player reports the error below all the same
            }
            final ShadowMediaPlayer player = created[0];
            new Handler(Looper.getMainLooper()).post(
                    () -> player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
            return new ShadowMediaPlayer.MediaInfo(0, -1);
        });
    }

    /** runs the main looper until done says yes, while the app's worker threads go on */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** the intent of the next activity the app started, waiting for it */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** starts the activity the app asked for */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) {
        try {
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
