/*
 * Robolectric tests of the player screen that opens when a video in an album's playlist is tapped.
 * They check the stream URL given to the video view, the user agent the HTTP client sends, the
 * watch history and resume position saved in the local database (read with SQL through
 * Host.query), the loading and reload views, playing the next episodes on completion, the
 * transcoding request for a video without a file, and the self-player path. Video events are
 * driven by calling the listeners that ShadowVideoView captured, and each result is checked in the
 * views or the database.
 */
package com.eltevel.doubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.eltevel.android.fw.R;
import com.eltevel.android.fw.model.ambassador.impl.TudouHttpClient;
import com.eltevel.android.mediaplayer.TdVideoView;
import com.eltevel.doubao.activity.PlayerActivity;

import org.apache.http.params.CoreProtocolPNames;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Reads wulin11's saved play position; query results come back as text rows.
     */
    private static final String WULIN11_POSITION =
            "SELECT lastPlayPosition FROM watched_video WHERE itemCode = 'wulin11'";
    /**
     * Reads the item code of the last watched video.
     */
    private static final String LAST_WATCHED = "SELECT itemCode FROM last_wtached_video";

    @Before
    public void freshDevice() throws Exception {
        Host.freshDevice();
    }

    /** the position the player is at */
    static int position(Activity player) {
        // The VideoView's current position, in milliseconds.
        return ((VideoView) player.findViewById(R.id.video_view)).getCurrentPosition();
    }

    static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void tapRecordsThenPlaysTheVideoWithTheDevicePlayersAgentAndLandscapeIsFullScreen() {
        ActivityController<PlayerActivity> c = Host.tapVideo(Host.openAlbum(), "wulin11");
        ShadowVideoView v = Host.playing(c.get(), "wulin11");
        // The stream URL for wulin11 on the device-player path.
        assertEquals("http://api.video-service.example/media/wulin11.mp4?st=10", v.getVideoPath());
        assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
        // The user agent the device player reported is set on the shared HTTP client.
        assertEquals("DevicePlayer/1.0", TudouHttpClient.getHttpClient().getParams().getParameter(CoreProtocolPNames.USER_AGENT));
        // The tap records the video as last watched.
        assertEquals(List.of("wulin11"), Host.query(LAST_WATCHED));

        assertEquals(View.VISIBLE, visibility(c.get(), R.id.loading));
        // Prepared hides the loading view with INVISIBLE, not GONE.
        v.getOnPreparedListener().onPrepared(null);
        assertEquals(View.INVISIBLE, visibility(c.get(), R.id.loading));

        Configuration land = new Configuration(c.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(land);
        // Landscape must set FLAG_FULLSCREEN on the window.
        assertTrue((c.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void resumesWhereItPausedThenPlaysTheNewerEpisodesAndCloses() {
        Activity playlist = Host.openAlbum();
        ActivityController<PlayerActivity> c = Host.tapVideo(playlist, "wulin11");
        ShadowVideoView v = Host.playing(c.get(), "wulin11");
        v.getOnPreparedListener().onPrepared(null);
        ((VideoView) c.get().findViewById(R.id.video_view)).seekTo(60000);
        c.pause();
        // Pausing writes the position, stored as text "60000".
        assertEquals(List.of("60000"), Host.query(WULIN11_POSITION));
        c.stop().destroy();

        c = Host.tapVideo(playlist, "wulin11");
        v = Host.playing(c.get(), "wulin11");
        // A new player for the same video starts at the saved 60000.
        assertEquals(60000, position(c.get()));

        v.getOnCompletionListener().onCompletion(null);
        // Completion writes 3107000 as the position; this value is why the last tap below starts
        // from 0.
        assertEquals(List.of("3107000"), Host.query(WULIN11_POSITION));
        // Completion also shows the buffering toast and moves on to the next episode, wulin12,
        // which becomes the last watched video.
        assertEquals("正在缓冲下一集，请稍后..", ShadowToast.getTextOfLatestToast());
        v = Host.playing(c.get(), "wulin12");
        assertEquals(List.of("wulin12"), Host.query(LAST_WATCHED));
        v.getOnCompletionListener().onCompletion(null);
        // wulin13 has no newer episode in the album, so its completion closes the player.
        Host.playing(c.get(), "wulin13").getOnCompletionListener().onCompletion(null);
        Activity resumed = c.get();
        // Closing may come from posted work, so the test waits for it.
        Host.waitUntil(resumed::isFinishing);

        // played to its end: it starts from the beginning
        c = Host.tapVideo(playlist, "wulin11");
        Host.playing(c.get(), "wulin11");
        // The video was played to its end, so it starts again at 0.
        assertEquals(0, position(c.get()));
    }

    @Test
    public void videoWithoutFileAsksForItsTranscoding() {
        Activity playlist = Host.openAlbum();
        // Each string must appear in the same logged request: method and path, the form body, and
        // a 200 status.
        String[] transcode = { "POST /v5/wireless.wlmp4/", "idlist=200107&op=add", " 200 " };
        long asked = Host.loggedRequests(transcode);
        ActivityController<PlayerActivity> c = Host.tapVideo(playlist, "wulin07");
        // The toast comes only after the item's lookup, so the test waits for it.
        Host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(c.get().getString(R.string.wait_viedo_transfer_codec), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(c.get(), R.id.reload_container));
        // The transcoding request is made exactly once.
        Host.waitUntil(() -> Host.loggedRequests(transcode) == asked + 1);
    }

    @Test
    public void failuresShowTheReloadViewWhoseButtonTriesAgain() throws Exception {
        Host.setFailingDevicePlayer();
        Activity playlist = Host.openAlbum();
        ActivityController<PlayerActivity> c = Host.tapVideo(playlist, "wulin11");
        // With the device player failing, the first play shows the reload view.
        Host.waitUntil(() -> visibility(c.get(), R.id.reload_container) == View.VISIBLE);

        Host.setDevicePlayer("DevicePlayer/1.0");
        // The reload button retries and now plays, hiding the reload view.
        c.get().findViewById(R.id.reload).performClick();
        ShadowVideoView v = Host.playing(c.get(), "wulin11");
        assertEquals(View.INVISIBLE, visibility(c.get(), R.id.reload_container));

        long asked = Host.loggedRequests("item.v2url", "items=wulin11");
        // An error from the player shows the reload view again; its button asks for the item's URL
        // once more, which the request count confirms.
        v.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.VISIBLE, visibility(c.get(), R.id.reload_container));
        c.get().findViewById(R.id.reload).performClick();
        Host.waitUntil(() -> Host.loggedRequests("item.v2url", "items=wulin11") == asked + 1);
        assertEquals(View.INVISIBLE, visibility(c.get(), R.id.reload_container));

        // the agent cached, a stalled server keeps the next player loading, not the main thread waiting
        c.pause();
        Host.whileStalled(() -> {
            long start = System.currentTimeMillis();
            Activity next = Host.tapVideo(playlist, "wulin10").get();
            long took = System.currentTimeMillis() - start;
            // Opening the next player while the server is stalled must return within 1000 ms; the
            // cached agent lets it start without waiting on the network.
            assertTrue("main thread held " + took + " ms", took < 1000);
            assertEquals(View.VISIBLE, visibility(next, R.id.loading));
        });

        // a new process whose device player fails plays with the user agent saved before
        Host.newProcess();
        Host.setFailingDevicePlayer();
        // Saves an agent under key_media_player_ua in doubao_pref; commit writes it at once, so
        // the new player reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("doubao_pref", Context.MODE_PRIVATE).edit()
                .putString("key_media_player_ua", "Saved/1.0").commit();
        ActivityController<PlayerActivity> again = Host.tapVideo(Host.openAlbum(), "wulin10");
        Host.playing(again.get(), "wulin10");
        // The saved agent is used when the device player fails.
        assertEquals("Saved/1.0", TudouHttpClient.getHttpClient().getParams().getParameter(CoreProtocolPNames.USER_AGENT));
    }

    @Test
    public void selfPlayerAsksRequest201AndPlaysInTdVideoView() throws Exception {
        Activity playlist = Host.openAlbum();
        DouBaoApplication.USE_SELF_PLAYER = true;
        // request 201 fails with no connection (an I/O error): the reload view, whose button asks again
        Host.stopServer();
        ActivityController<PlayerActivity> c = Host.tapVideo(playlist, "wulin11");
        Host.waitUntil(() -> visibility(c.get(), R.id.reload_container) == View.VISIBLE);
        // The server is back before the reload tap, so the second attempt succeeds.
        Host.startServer();
        c.get().findViewById(R.id.reload).performClick();
        // On the self-player path video_view is a TdVideoView.
        assertTrue(c.get().findViewById(R.id.video_view) instanceof TdVideoView);
        ShadowVideoView v = Host.playing(c.get(), "wulin11");
        // This URL's st value differs from the device-player path's.
        assertEquals("http://api.video-service.example/media/wulin11.mp4?st=5", v.getVideoPath());
        v.getOnPreparedListener().onPrepared(null);
        // Prepared hides the loading view here as well.
        assertEquals(View.INVISIBLE, visibility(c.get(), R.id.loading));
    }
}
