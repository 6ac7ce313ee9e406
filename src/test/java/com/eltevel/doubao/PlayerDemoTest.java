/*
 * Tests the media player library's demo activity: on start it asks for a video through a chooser,
 * and the result it receives sets a fixed local file on its TdVideoView and starts playback. The
 * media controller is attached only once the video reports that it is prepared. The started intent
 * and the video state are read through Robolectric shadows, and the controller, a private field,
 * through reflection.
 */
package com.eltevel.doubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.eltevel.android.mediaplayer.BaseMediaController;
import com.eltevel.android.mediaplayer.R;
import com.eltevel.android.mediaplayer.TdVideoView;
import com.eltevel.android.mediaplayer.demo.SimpleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerDemoTest {

    /** the demo asks for a video, then plays its fixed local file and gets a controller once prepared */
    @Test
    public void demoPicksVideoThenPlaysItsFile() throws Exception {
        ComponentName demo = new ComponentName(RuntimeEnvironment.getApplication(), SimpleActivity.class);
        // Fails the test with NameNotFoundException unless the demo activity is declared in the
        // manifest.
        RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(demo, 0);
        Activity activity = Host.start(SimpleActivity.class, new Intent().setComponent(demo));

        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, asked.intent.getAction());
        // The chooser carries the real GET_CONTENT request for videos in EXTRA_INTENT.
        Intent pick = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());
        TdVideoView view = activity.findViewById(R.id.lib_video_view);
        ShadowVideoView video = shadowOf(view);
        assertNull(video.getVideoPath());

        // The path set afterwards is the demo's fixed file, not the picked content URI.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        assertEquals("/sdcard/youku/offlinedata/XMTY3NTA4ODIw/10.flv", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // No controller yet: it is created only in the prepared callback.
        assertNull(ReflectionHelpers.getField(view, "mMediaController"));

        // The listener is called with a null MediaPlayer, so this path must not use its argument.
        video.getOnPreparedListener().onPrepared(null);
        assertTrue(ReflectionHelpers.getField(view, "mMediaController") instanceof BaseMediaController);
    }
}
