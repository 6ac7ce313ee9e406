package com.eltevel.doubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import com.eltevel.android.fw.R;
import com.eltevel.android.fw.model.ambassador.impl.TudouHttpClient;
import com.eltevel.android.mediaplayer.TdVideoView;
import com.eltevel.doubao.activity.PlayerActivity;
import com.eltevel.doubao.activity.SuperAlbumsActivity;
import com.eltevel.doubao.model.db.ProviderImpl;
import com.eltevel.doubao.model.entity.VideoItemEntity;

import org.apache.http.params.CoreProtocolPNames;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Before
    public void process() {
        Host.newProcess();
        Host.setNetwork(ConnectivityManager.TYPE_WIFI);
        Host.setDevicePlayer("DevicePlayer/1.0");
    }

    /** the album screen, then a tap on its first album (2001): the album's videos */
    static Activity openAlbum() {
        Activity albums = Host.start(SuperAlbumsActivity.class, new Intent());
        ListView list = albums.findViewById(R.id.list);
        Host.waitUntil(() -> Host.rows(list).size() == 5);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity playlist = Host.follow(Host.nextStarted());
        GridView grid = playlist.findViewById(R.id.grid);
        Host.waitUntil(() -> grid.getAdapter().getCount() > 10);
        return playlist;
    }

    /** taps the video in the list and starts the player the app asks for */
    static ActivityController<PlayerActivity> tap(Activity playlist, String code) {
        GridView grid = playlist.findViewById(R.id.grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            VideoItemEntity video = (VideoItemEntity) v.getTag(R.id.view_tag_video_entity);
            if (video != null && code.equals(video.getCode())) {
                grid.performItemClick(v, i, i);
                Intent intent = parcelled(Host.nextStarted());
                assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
                return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
            }
        }
        throw new AssertionError("no video " + code);
    }

    /** the intent as the system hands it to the new activity: through a parcel */
    static Intent parcelled(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        copy.setExtrasClassLoader(PlayerActivity.class.getClassLoader());
        return copy;
    }

    /** the system player of the screen, once it was given a video */
    static ShadowVideoView playing(Activity player, String code) {
        ShadowVideoView v = shadowOf((VideoView) player.findViewById(R.id.video_view));
        Host.waitUntil(() -> v.getVideoPath() != null && v.getVideoPath().contains("/" + code + ".mp4"));
        return v;
    }

    /** the position the player is at */
    static int position(Activity player) {
        return ((VideoView) player.findViewById(R.id.video_view)).getCurrentPosition();
    }

    static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** the stand-in's log lines holding all the parts */
    static long logged(String... parts) {
        try {
            return Files.readAllLines(Paths.get("target/server.log")).stream()
                    .filter(l -> java.util.Arrays.stream(parts).allMatch(l::contains)).count();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** the last position the history holds for the video */
    static String lastPosition(String code) {
        Cursor c = ProviderImpl.getInstance(RuntimeEnvironment.getApplication()).queryWatchedVideo(code);
        c.moveToFirst();
        String p = c.getString(c.getColumnIndex("lastPlayPosition"));
        c.close();
        return p;
    }

    /** the code of the last watched video */
    static String lastWatched() {
        Cursor c = ProviderImpl.getInstance(RuntimeEnvironment.getApplication()).queryLastWatchedVideos();
        c.moveToFirst();
        String last = c.getString(c.getColumnIndex("itemCode"));
        c.close();
        return last;
    }

    /** a device player that cannot reach the user-agent helper: it only reports an error */
    static void brokenDevicePlayer() {
        final ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            new Handler(Looper.getMainLooper()).post(() -> created[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
            return new ShadowMediaPlayer.MediaInfo(0, -1);
        });
    }

    @Test
    public void tapRecordsThenPlaysTheVideoWithTheDevicePlayersAgentAndLandscapeIsFullScreen() {
        ActivityController<PlayerActivity> c = tap(openAlbum(), "wulin11");
        ShadowVideoView v = playing(c.get(), "wulin11");
        assertEquals("http://api.video-service.example/media/wulin11.mp4?st=10", v.getVideoPath());
        assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
        assertEquals("DevicePlayer/1.0", TudouHttpClient.getHttpClient().getParams().getParameter(CoreProtocolPNames.USER_AGENT));
        assertEquals("wulin11", lastWatched());

        assertEquals(View.VISIBLE, visibility(c.get(), R.id.loading));
        v.getOnPreparedListener().onPrepared(null);
        assertEquals(View.INVISIBLE, visibility(c.get(), R.id.loading));

        Configuration land = new Configuration(c.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(land);
        assertTrue((c.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void resumesWhereItPausedThenPlaysTheNewerEpisodesAndCloses() {
        Activity playlist = openAlbum();
        ActivityController<PlayerActivity> c = tap(playlist, "wulin11");
        ShadowVideoView v = playing(c.get(), "wulin11");
        v.getOnPreparedListener().onPrepared(null);
        ((VideoView) c.get().findViewById(R.id.video_view)).seekTo(60000);
        c.pause();
        assertEquals("60000", lastPosition("wulin11"));
        c.stop().destroy();

        c = tap(playlist, "wulin11");
        v = playing(c.get(), "wulin11");
        assertEquals(60000, position(c.get()));

        v.getOnCompletionListener().onCompletion(null);
        assertEquals("3107000", lastPosition("wulin11"));
        assertEquals("正在缓冲下一集，请稍后..", ShadowToast.getTextOfLatestToast());
        v = playing(c.get(), "wulin12");
        assertEquals("wulin12", lastWatched());
        v.getOnCompletionListener().onCompletion(null);
        playing(c.get(), "wulin13").getOnCompletionListener().onCompletion(null);
        Activity resumed = c.get();
        Host.waitUntil(resumed::isFinishing);

        // played to its end: it starts from the beginning
        c = tap(playlist, "wulin11");
        playing(c.get(), "wulin11");
        assertEquals(0, position(c.get()));
    }

    @Test
    public void videoWithoutFileAsksForItsTranscoding() {
        Activity playlist = openAlbum();
        long asked = logged("POST /v5/wireless.wlmp4/", "idlist=200107&op=add", " 200 ");
        ActivityController<PlayerActivity> c = tap(playlist, "wulin07");
        Host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(c.get().getString(R.string.wait_viedo_transfer_codec), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(c.get(), R.id.reload_container));
        Host.waitUntil(() -> logged("POST /v5/wireless.wlmp4/", "idlist=200107&op=add", " 200 ") == asked + 1);
    }

    @Test
    public void failuresShowTheReloadViewWhoseButtonTriesAgain() {
        brokenDevicePlayer();
        ActivityController<PlayerActivity> c = tap(openAlbum(), "wulin11");
        Host.waitUntil(() -> visibility(c.get(), R.id.reload_container) == View.VISIBLE);

        Host.setDevicePlayer("DevicePlayer/1.0");
        c.get().findViewById(R.id.reload).performClick();
        ShadowVideoView v = playing(c.get(), "wulin11");
        assertEquals(View.INVISIBLE, visibility(c.get(), R.id.reload_container));

        long asked = logged("item.v2url", "items=wulin11");
        v.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.VISIBLE, visibility(c.get(), R.id.reload_container));
        c.get().findViewById(R.id.reload).performClick();
        Host.waitUntil(() -> logged("item.v2url", "items=wulin11") == asked + 1);
        assertEquals(View.INVISIBLE, visibility(c.get(), R.id.reload_container));

        // a new process whose device player fails plays with the user agent saved before
        Host.newProcess();
        brokenDevicePlayer();
        RuntimeEnvironment.getApplication().getSharedPreferences("doubao_pref", 0).edit()
                .putString("key_media_player_ua", "Saved/1.0").commit();
        ActivityController<PlayerActivity> again = tap(openAlbum(), "wulin10");
        playing(again.get(), "wulin10");
        assertEquals("Saved/1.0", TudouHttpClient.getHttpClient().getParams().getParameter(CoreProtocolPNames.USER_AGENT));
    }

    @Test
    public void selfPlayerAsksRequest201AndPlaysInTdVideoView() {
        Activity playlist = openAlbum();
        DouBaoApplication.USE_SELF_PLAYER = true;
        ActivityController<PlayerActivity> c = tap(playlist, "wulin11");
        assertTrue(c.get().findViewById(R.id.video_view) instanceof TdVideoView);
        ShadowVideoView v = playing(c.get(), "wulin11");
        assertEquals("http://api.video-service.example/media/wulin11.mp4?st=5", v.getVideoPath());
        v.getOnPreparedListener().onPrepared(null);
        assertEquals(View.INVISIBLE, visibility(c.get(), R.id.loading));
    }
}
