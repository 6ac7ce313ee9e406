package com.eltevel.doubao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.eltevel.android.fw.R;
import com.eltevel.doubao.activity.PlayerActivity;
import com.eltevel.doubao.activity.PlaylistActivity;
import com.eltevel.doubao.activity.RootActivity;
import com.eltevel.doubao.activity.SuperAlbumsActivity;
import com.eltevel.doubao.activity.WelcomeActivity;
import com.eltevel.doubao.model.entity.VideoItemEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * plays the host's part for the tests and the start example: starts the stand-in server of stubs/ once, on
 * the address its hosts file gives, sets the device's network and player, starts activities and waits for the
 * app's threads; and holds what several tests do alike: opening the app's screens, reading its database, the
 * server's log and its dialogs
 */
public final class Host {
    /**
     * One server process for the whole JVM; the synchronized start and stop guard it.
     */
    private static Process sServer;

    private Host() {
    }

    /** starts the stand-in server unless it runs: its requests are logged to target/server.log */
    public static synchronized void startServer() throws Exception {
        if (sServer != null) {
            return;
        }
        // Runs from the working directory. Its stderr goes to the log that loggedRequests() reads.
        sServer = new ProcessBuilder("python3", "stubs/server.py", "--host", address())
                .redirectError(new File("target/server.log")).start();
        // Without the hook the server would outlive the test JVM.
        Runtime.getRuntime().addShutdownHook(new Thread(sServer::destroy));
        // Blocks until the server's first stdout line. Null means it exited before printing
        // "ready".
        String line = new BufferedReader(new InputStreamReader(sServer.getInputStream())).readLine();
        if (line == null || !line.startsWith("ready")) {
            throw new IllegalStateException("stand-in server did not start: " + line);
        }
    }

    /** the address stubs/hosts maps the service hosts to */
    private static String address() throws IOException {
        String address = null;
        for (String line : Files.readAllLines(new File("stubs/hosts").toPath())) {
            // The first line that is not blank and not a comment wins, and its first field is the
            // address. With none, the address is null and starting the process throws
            // NullPointerException.
            if (address == null && !line.startsWith("#") && line.trim().length() > 0) {
                address = line.trim().split("\\s+")[0];
            }
        }
        return address;
    }

    /**
     * runs the action while the service hosts take connections and answer none, as a stalled network does; then
     * drops those connections and starts the stand-in server again
     */
    public static void whileStalled(Runnable action) throws Exception {
        stopServer();
        // Binding port 80 works only once the server has let it go. Connections wait in the
        // backlog of 50 and are never accepted, so reads hang until the socket closes.
        try (ServerSocket stalled = new ServerSocket(80, 50, InetAddress.getByName(address()))) {
            action.run();
        } finally {
            // In finally, so the server runs again even when the action throws.
            startServer();
        }
    }

    /** stops the stand-in server, as a lost connection would; startServer() starts it again */
    public static synchronized void stopServer() throws InterruptedException {
        // Must be called while the server runs; with sServer null this throws
        // NullPointerException.
        sServer.destroy();
        // Wait for the exit so the port is free before anything binds it again.
        sServer.waitFor();
        sServer = null;
    }

    /** the stand-in server's log lines (one a request) that hold all the parts */
    public static long loggedRequests(String... parts) {
        try {
            // The whole log is read on every call. With no parts, allMatch is true and every line
            // counts.
            return Files.readAllLines(new File("target/server.log").toPath()).stream()
                    .filter(line -> Arrays.stream(parts).allMatch(line::contains)).count();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** each test's start: the server running, a new process of the app, on a device with Wi-Fi and its player */
    public static void freshDevice() throws Exception {
        startServer();
        newProcess();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        setDevicePlayer("DevicePlayer/1.0");
    }

    /**
     * a new process of the app: forgets the state the app keeps in static fields (first start, database,
     * user agent, closed ads)
     */
    public static void newProcess() {
        // Fields are named by string: a rename in the app shows up only here, as an
        // AssertionError.
        setStatic("com.eltevel.doubao.activity.RootActivity", "sStarted", false);
        setStatic("com.eltevel.doubao.activity.WelcomeActivity", "sStarted", false);
        setStatic("com.eltevel.doubao.model.db.ProviderImpl", "sInstance", null);
        setStatic("com.eltevel.doubao.ui.page.PlayerPage", "sCachedUA", null);
        setStatic("com.eltevel.doubao.ui.page.PlayerPage", "sPersistenceUA", null);
        // An empty map, not null, so the ads code finds a map to read.
        setStatic("com.eltevel.doubao.ad.Ad", "sMap", new android.util.SparseBooleanArray());
    }

    /** sets the static field of the class to the value */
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
        // A list without an adapter gives no rows.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(text(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** the texts of the visible TextViews under the view, joined by " | " */
    public static String text(View view) {
        // Hidden views (INVISIBLE or GONE) and everything under them give "".
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // TextView subclasses such as buttons give their own text and are not searched further.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String t = text(group.getChildAt(i));
                // Empty texts are skipped, so no " | " is doubled or left at an edge.
                if (t.length() > 0) {
                    b.append(b.length() > 0 ? " | " : "").append(t);
                }
            }
        }
        return b.toString();
    }

    /** the first view of the class under the view, the view itself included, depth first; null when none */
    public static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** the device's active network: a ConnectivityManager type, or -1 for none */
    public static void setNetwork(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A type below 0 leaves no active network, as on a device without a connection.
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
        devicePlayer(source -> {
            try {
                // Reads the private "dataSource" field of Robolectric's DataSource, so it depends
                // on that field's name.
                Field path = source.getClass().getDeclaredField("dataSource");
                path.setAccessible(true);
                HttpURLConnection c = (HttpURLConnection) new URL((String) path.get(source)).openConnection();
                c.setRequestProperty("User-Agent", userAgent);
                // getResponseCode sends the request, so the server logs it with this User-Agent;
                // the reply is not used.
                c.getResponseCode();
                c.disconnect();
            } catch (Exception e) {
                // the player reports the error all the same
            }
        });
    }

    /** a device player that reports an error without reaching the user-agent helper */
    public static void setFailingDevicePlayer() {
        devicePlayer(source -> {
        });
    }

    /** the device's media player: given a data source, it does what first does, then reports an error */
    private static void devicePlayer(final Consumer<DataSource> first) {
        // An array, so the lambda can store the shadow; it holds only the most recently created
        // player.
        final ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            first.accept(source);
            final ShadowMediaPlayer player = created[0];
            // Posted to the main looper, so the error fires when the looper is next idled, after
            // the info is returned.
            new Handler(Looper.getMainLooper()).post(
                    () -> player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
            return new ShadowMediaPlayer.MediaInfo(0, -1);
        });
    }

    /**
     * runs the main looper until done says yes, while the app's worker threads go on: the longest the main thread
     * took to run what was due, in ms
     */
    public static long waitUntil(BooleanSupplier done) {
        // Each wait gives up after 20000 ms.
        long end = System.currentTimeMillis() + 20000;
        long longest = 0;
        while (true) {
            long start = System.currentTimeMillis();
            // Runs all main-looper tasks that are due. Worker threads run in real time, hence the
            // 20 ms sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            longest = Math.max(longest, System.currentTimeMillis() - start);
            // Checked after the idle, so even a condition that is already true first runs one pass
            // of the looper.
            if (done.getAsBoolean()) {
                return longest;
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

    /** starts the activity with the intent, through to its resume */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** the intent of the next activity the app started, waiting for it */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each call returns a later
        // start.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** starts the activity the app asked for */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) {
        try {
            // The intent must name a component; an implicit one fails here with
            // NullPointerException.
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** the extras the launcher takes for a source: type, id, code and name (RootActivity hands them on) */
    public static Intent sourceExtras(int type, int id, String code, String name) {
        // A null code is still put, as a key with a null value.
        return new Intent().putExtra("srcType", type).putExtra("srcId", id).putExtra("srcCode", code)
                .putExtra("sourceName", name);
    }

    /** starts the launcher, RootActivity, with the intent: the intent of the screen it opens next */
    public static Intent startLauncher(Intent intent) {
        start(RootActivity.class, intent);
        return nextStarted();
    }

    /** starts the launcher with the intent: the intent of the source screen it leads to, past the welcome screen */
    public static Intent sourceScreen(Intent intent) {
        Intent next = startLauncher(intent);
        // When the launcher goes to the welcome screen, that screen is started and the screen it
        // opens next is returned.
        if (WelcomeActivity.class.getName().equals(next.getComponent().getClassName())) {
            follow(next);
            next = nextStarted();
        }
        return next;
    }

    /** the album screen started with the intent, once it lists the stand-in's five albums */
    public static ActivityController<SuperAlbumsActivity> albumScreen(Intent intent) {
        ActivityController<SuperAlbumsActivity> albums =
                Robolectric.buildActivity(SuperAlbumsActivity.class, intent).setup();
        ListView list = albums.get().findViewById(R.id.list);
        // Waits for exactly five rows; a list of any other length times out.
        waitUntil(() -> rows(list).size() == 5);
        return albums;
    }

    /** the user types the keyword into the album screen's search box and presses its button */
    public static void search(Activity albums, String keyword) {
        ((EditText) albums.findViewById(R.id.search_text)).setText(keyword);
        albums.findViewById(R.id.search).performClick();
    }

    /** taps the album screen's first album (2001, Wulin): its videos' screen, once it lists the 13 */
    public static ActivityController<PlaylistActivity> firstAlbum(Activity albums) {
        ListView list = albums.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ActivityController<PlaylistActivity> playlist =
                Robolectric.buildActivity(PlaylistActivity.class, nextStarted()).setup();
        GridView grid = playlist.get().findViewById(R.id.grid);
        // At least 13, so a grid holding more items still passes.
        waitUntil(() -> rows(grid).size() >= 13);
        return playlist;
    }

    /** the album screen as the app opens it without a source (that of its conf), then its first album's videos */
    public static Activity openAlbum() {
        return firstAlbum(albumScreen(new Intent()).get()).get();
    }

    /** taps the video in the list and starts the player the app asks for */
    public static ActivityController<PlayerActivity> tapVideo(Activity playlist, String code) {
        GridView grid = playlist.findViewById(R.id.grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            // Rows without the entity tag are skipped.
            VideoItemEntity video = (VideoItemEntity) v.getTag(R.id.view_tag_video_entity);
            if (video != null && code.equals(video.getCode())) {
                grid.performItemClick(v, i, i);
                // Parcelled so the player reads the entity as the system would deliver it.
                Intent intent = parcelled(nextStarted());
                assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
                return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
            }
        }
        throw new AssertionError("no video " + code);
    }

    /** the intent as the system hands it to the new activity: through a parcel */
    public static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewind, or createFromParcel reads from the end of the parcel.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        // Without this class loader the VideoItemEntity extra could not be unparcelled.
        copy.setExtrasClassLoader(PlayerActivity.class.getClassLoader());
        return copy;
    }

    /** the system player of the player screen, once it was given the video */
    public static ShadowVideoView playing(Activity player, String code) {
        ShadowVideoView v = shadowOf((VideoView) player.findViewById(R.id.video_view));
        // Matches the path's "/<code>.mp4" part, so the host and query of the URL do not matter.
        waitUntil(() -> v.getVideoPath() != null && v.getVideoPath().contains("/" + code + ".mp4"));
        return v;
    }

    /** the alert dialog shown next, once it shows, checked to bear the title */
    public static AlertDialog dialog(String title) {
        // The latest dialog may be an earlier one that is still showing; the title check below
        // catches that.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /** clicks the dialog's button (a DialogInterface.BUTTON_*) and waits for the dialog to close */
    public static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        waitUntil(() -> !dialog.isShowing());
    }

    /** the rows the query reads from the app's database (doubao), columns joined by "/" */
    public static List<String> query(String sql) {
        List<String> rows = new ArrayList<String>();
        SQLiteDatabase db = database();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // A SQL NULL is appended as "null", as StringBuilder does with a null String.
                    b.append(i > 0 ? "/" : "").append(c.getString(i));
                }
                rows.add(b.toString());
            }
        } finally {
            // Each query opens and closes its own connection; the app's connection stays open.
            db.close();
        }
        return rows;
    }

    /** runs the statement on the app's database, as an earlier run of the app would have left it */
    public static void exec(String sql) {
        SQLiteDatabase db = database();
        db.execSQL(sql);
        db.close();
    }

    /** the app's database (doubao), opened beside the app's own connection */
    private static SQLiteDatabase database() {
        // OPEN_READWRITE without CREATE: this fails until the app has created its database.
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("doubao").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
    }
}
