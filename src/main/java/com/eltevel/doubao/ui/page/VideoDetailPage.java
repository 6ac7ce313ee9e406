/*
 * Shows one video's details and records its playback in the watch history. A local view-detail
 * message stores the selected video. requestData then sends a video-info network request through
 * the dispatcher and starts the loading indicator. The info response shows the first returned
 * video, stops loading and sends one image request per returned video, and each image reply goes
 * to updateImage. Playing a video dispatches a play message and writes a watched record that keeps
 * any earlier saved play position.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;

import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.model.ambassador.impl.AbsResponse;
import com.eltevel.android.fw.model.cache.ImageResEntity;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.model.api.Protocol;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.doubao.model.db.IProviderPolicy;
import com.eltevel.doubao.model.db.ProviderImpl;
import com.eltevel.doubao.model.db.WatchedVideoItemEntity;
import com.eltevel.doubao.model.entity.GetVideoInfoReqEntity;
import com.eltevel.doubao.model.entity.GetVideoInfoResEntity;
import com.eltevel.doubao.model.entity.ImageReqEntity;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.ILoadingComp;

import java.util.List;

public class VideoDetailPage extends VideoDetailComponent implements MsgHandler {

	private static final String TAG = VideoDetailPage.class.getSimpleName();
	/**
	 * Video whose details are requested; it is set by the view-detail message and read by
	 * requestData, which only logs and returns while it is null.
	 */
	private VideoItemEntity mVideo;
	private IProviderPolicy mDbProvider;
	
	public VideoDetailPage(Context context) {
		this(context, null);
	}

	public VideoDetailPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoDetailPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A reload from the loading component re-sends the info request for the current mVideo;
		// hasMore returning false means no further pages are offered.
		this.setOnLoadingListener(new ILoadingComp.OnLoadingListener() {
			@Override
			public void onRequestLoadingMore(int pageIndex, int pageSize) {
				requestData();
			}

			@Override
			public boolean hasMore() {
				return false;
			}
		});
		mDbProvider = ProviderImpl.getInstance(this.getContext().getApplicationContext());
	}

	@Override
	public void onVideoAction(VideoItemEntity video, int action) {
		if (video == null) {
			TudouLog.w(TAG, "null video, why???");
			return;
		}
		
		// Only the play action is acted on; any other action value falls through and does nothing.
		if (OnVideoActionListener.ACTION_PLAY == action) {
			Msg msg = new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_PLAY_BY_TS, video);
			MsgDispatcher.getInstance().rootHandle(this, msg);
			
			// The position stays -1 unless the cursor holds exactly one watched row for this code,
			// e.g. on a first play.
			int lastPosition = -1;
			
			Cursor c = mDbProvider.queryWatchedVideo(video.getCode());
			if (c != null && c.getCount() == 1) {
				if (c.moveToFirst()) {
					lastPosition = c.getInt(c.getColumnIndex("lastPlayPosition"));
				}
			}
			// The cursor is closed whether or not a row was read.
			if (c != null) c.close();
			
			// 将观看记录插入数据库.
			WatchedVideoItemEntity watch = new WatchedVideoItemEntity();
			// The record is rebuilt from the video, keeps the saved position so replaying does not
			// lose where playback stopped, and takes the current time as its watch time.
			watch.fillWitchVideo(video);
			watch.setLastWatchPosition(lastPosition);
			watch.setLastWatchTime(System.currentTimeMillis());
			mDbProvider.insertWatchedVideo(watch);
			
			// The same record is written a second time as the last-watched entry.
			mDbProvider.insertLastWatchedVideo(watch);
		} 
	}
	
	@Override
	protected String getLogTag() {
		return TAG;
	}

	@Override
	public boolean canHandle(IMsg msg) {
		boolean canHandle = false;
		int code = msg.getCode();
		
		// Local messages are accepted only for view-detail; any non-local category is accepted for
		// the info and image protocol codes.
		if (IMsg.CATEGORY_LOCAL == msg.getCategory()) {
			if (Msg.CODE_VIEW_VIDEO_DETAIL == code) {
				canHandle = true;
			} else {
				canHandle = false;
			}
		} else {
			if (Protocol.CODE_GET_VIDEO_INFO == code || Protocol.CODE_GET_VIDEO_IMAGE == code) {
				canHandle = true;
			} else {
				canHandle = false;
			}
		}
		
		return canHandle;
	}

	@Override
	public boolean handle(IMsg msg, int direction) {
		boolean handled = false;

		int code = msg.getCode();
		int cat = msg.getCategory();
		
		// Network replies are matched here by category; a local view-detail message takes the else
		// branch, is acted on, and still returns false.
		if (IMsg.CATEGORY_NETWORK == cat) {
			if (Protocol.CODE_GET_VIDEO_INFO == code) {
				Response res = (Response) msg.getData();
				GetVideoInfoResEntity item = (GetVideoInfoResEntity) res.getData();
				List<VideoItemEntity> videos = item.getVideos();
				
				// Only the first video in the response is shown.
				VideoItemEntity video = videos.get(0);
				
				this.setVideo(video);
				
				this.stopLoadingMore(0, 0);
				
				// Every returned video's picture URL gets its own image request, and each reply
				// arrives later as CODE_GET_VIDEO_IMAGE in the branch below.
				for (VideoItemEntity v : videos) {
					ImageReqEntity downloadData = new ImageReqEntity();
					String url = v.getPicUrl();
					downloadData.setUrls(url);
					Msg m = new Msg(IMsg.CATEGORY_NETWORK, Protocol.CODE_GET_VIDEO_IMAGE, downloadData);
					MsgDispatcher.getInstance().rootHandle(this, m);
				}
				
				handled = true;
			} else if (Protocol.CODE_GET_VIDEO_IMAGE == code) {
				AbsResponse res = (AbsResponse) msg.getData();
				ImageResEntity image = (ImageResEntity) res.getData();
				this.updateImage(image);
				
				handled = true;
			}
		} else {
			if (Msg.CODE_VIEW_VIDEO_DETAIL == code) {
				// The message data must be a VideoItemEntity; it replaces the current video before
				// the request is sent.
				mVideo = (VideoItemEntity) msg.getData();
				requestData();
			}
		}

		return handled;
	}
	
	private void requestData() {
		if (mVideo == null) {
			TudouLog.w(TAG, "no video info.");
			return;
		}
		
		GetVideoInfoReqEntity data = new GetVideoInfoReqEntity();
		
		// The request carries a single item code, that of mVideo.
		data.setItemCodes(new String[] {mVideo.getCode()});
		
		Msg m = new Msg(IMsg.CATEGORY_NETWORK, Protocol.CODE_GET_VIDEO_INFO, data);
		MsgDispatcher.getInstance().rootHandle(this, m);
		
		// Loading starts after dispatch; the info response ends it with stopLoadingMore(0, 0), and
		// an IO error ends it with loadingError.
		startLoadingMore(0, 0);
	}

	@Override
	public void onError(IMsg errorMsg) {
		Response res = (Response) errorMsg.getData();
		
		// Only IO errors on the info request reach the loading component; other error codes and
		// other requests leave the indicator as it is.
		if (Protocol.CODE_GET_VIDEO_INFO == res.getCode()) {
			IResponse.IError error = res.getError();
			if (IResponse.IError.ERROR_IO_EXCETION == error.getCode()) {
				loadingError(0, error.getDesc());
			}
		}
	}
}
