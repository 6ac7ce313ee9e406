/*
 * Lets the user pick a video through a system chooser and then plays a file in a TdVideoView.
 * onCreate wires the view and opens the chooser, onActivityResult stores the returned Uri in
 * mVideoUri, and play reads that field to start playback.
 */
package com.eltevel.android.mediaplayer.demo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.eltevel.android.mediaplayer.BaseMediaController;
import com.eltevel.android.mediaplayer.R;
import com.eltevel.android.mediaplayer.TdVideoView;

public class SimpleActivity extends Activity {
	private static final String TAG = SimpleActivity.class.getSimpleName();

	private TdVideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple);
		mVideoView = (TdVideoView) findViewById(R.id.lib_video_view);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// The controller is attached from the prepared callback, so a new
				// BaseMediaController is created each time the view reports it is prepared.
				mVideoView.setMediaController(new BaseMediaController(SimpleActivity.this));

			}
		});
		pickVideo();
	}

	private static final int REQUEST_PICK_VIDEO = 0;

	protected void pickVideo() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("video/*");
		// The request code lets onActivityResult match this result.
		startActivityForResult(Intent.createChooser(intent, "select video"), REQUEST_PICK_VIDEO);
	}

	private Uri mVideoUri;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult(requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
		// A cancelled pick or another request skips playback, and data is read only on RESULT_OK.
		if (REQUEST_PICK_VIDEO == requestCode && RESULT_OK == resultCode) {
			Uri uri = data.getData();
			Log.d(TAG, "uri: " + uri);
			// play reads the field, so it must be set before the call.
			mVideoUri = uri;
			play();
		}
	}

	private void play() {
		Cursor cursor = getContentResolver().query(mVideoUri, null, null, null, null);
		if (cursor != null) {
			cursor.close();
		}
		String realUri = mVideoUri.toString();

		String head = "content:/";
		realUri = realUri.substring(head.length());
		// the picked uri is ignored; a fixed local file is played instead
		realUri = "/sdcard/youku/offlinedata/XMTY3NTA4ODIw/10.flv";
		mVideoView.setVideoPath(realUri);
		mVideoView.start();
	}

}
