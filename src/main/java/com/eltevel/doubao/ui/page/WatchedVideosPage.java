/*
 * Shows the watch history from the local database and keeps the list's scroll position across
 * configuration changes. On view-history and on activity resume, updateData reads every watched
 * row into entities, sets them on the list and scrolls to the remembered first visible position. A
 * resume also refreshes the saved play position of the last clicked video. Scroll end and
 * clear-all publish the position in a retain message, and the framework's save message hands back
 * the stored array that the next view-history reads. A click records the video as watched and last
 * watched, dispatches a play message and logs analytics events.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;

import com.eltevel.android.fw.model.ambassador.impl.AbsResponse;
import com.eltevel.android.fw.model.cache.ImageResEntity;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.NonConfInstanceContainer;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.api.Protocol;
import com.eltevel.doubao.model.db.IProviderPolicy;
import com.eltevel.doubao.model.db.ProviderImpl;
import com.eltevel.doubao.model.db.WatchedVideoItemEntity;
import com.eltevel.doubao.ui.IScrollable;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implements the common logic for any implementation of the watched videos
 * component. 
 */
public class WatchedVideosPage extends WatchedVideosComponent implements MsgHandler {

	private static final String TAG = WatchedVideosPage.class.getSimpleName();
	/**
	 * First visible row; it is set on scroll end, reset to 0 on clear-all and restored from
	 * mNonConf, and it starts at 0.
	 */
	private int mFirstVisibleItemPositon;
	/**
	 * Most recently clicked video, kept so its play position can be refreshed on resume.
	 */
	private WatchedVideoItemEntity mLastClickViedo;
	/**
	 * Array retained under TAG; element 0 holds the boxed first visible position written by
	 * saveCurrentState.
	 */
	private Object[] mNonConf;
	private IProviderPolicy mDbProvider;
	
	public WatchedVideosPage(Context context) {
		this(context, null);
	}

	public WatchedVideosPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public WatchedVideosPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDbProvider = ProviderImpl.getInstance(context.getApplicationContext());
		// Each finished scroll stores the new position and republishes it at once.
		this.setOnComponentScrollListener(new IScrollable.OnComponentScrollListener() {
			
			@Override
			public void onScrollEnded(int firstVisiblePosition) {
				mFirstVisibleItemPositon = firstVisiblePosition;
				saveCurrentState();
			}
		});
	}

	@Override
	public void onVideoClick(WatchedVideoItemEntity video) {
		mLastClickViedo = video;
		
		// The position stays 0 unless exactly one watched row exists for the clicked code.
		int positon = 0;
		
		Cursor c = mDbProvider.queryWatchedVideo(video.getCode());
		if (c != null && c.getCount() == 1) {
			if (c.moveToFirst()) {
				positon = c.getInt(c.getColumnIndex("lastPlayPosition"));
			}
		}
		if (c != null) c.close();
		
		WatchedVideoItemEntity watch = new WatchedVideoItemEntity();
		watch.fillWitchVideo(video);
		watch.setLastWatchTime(System.currentTimeMillis());
		watch.setLastWatchPosition(positon);
		
		// The row is written before play is dispatched, so both the history and the last-watched
		// entry carry the new time and the kept position.
		mDbProvider.insertWatchedVideo(watch);
		mDbProvider.insertLastWatchedVideo(watch);
		
		MsgDispatcher.getInstance().rootHandle(this, new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_PLAY_BY_TS, video));
		
		FlurryUtil.logEvent("VIDEO_CLICKED");
		
		// A click on the first list entry, matched by code, is logged as from last; a click on any
		// other entry is logged as from history.
		if (this.getVideos().get(0).getCode().equals(video.getCode())) {
			FlurryUtil.logEvent("VIDEO_CLICKED_FROM_LAST");
		} else {
			FlurryUtil.logEvent("VIDEO_CLICKED_FROM_HISTORY");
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
		
		// Four local codes are accepted; among non-local messages only the image reply is
		// accepted.
		if (msg.getCategory() == IMsg.CATEGORY_LOCAL) {
			if (Msg.CODE_VIEW_WATCH_HISTORY == code
					|| Msg.CODE_CLEAR_ALL_WATCH_HISTORY == code
					|| Msg.CODE_FW_ACTIVITY_ON_RESUME == code
					|| Msg.CODE_FW_SAVE_NON_INS_STATE == code) {
				canHandle = true;
			} else {
				canHandle = false;
			}
		} else {
			if (Protocol.CODE_GET_IMAGE == code) {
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

		if (IMsg.CATEGORY_LOCAL == msg.getCategory()) {
			if (Msg.CODE_VIEW_WATCH_HISTORY == code) {
				// The position is restored from a retained array that an earlier save message
				// delivered; without one the current value is kept.
				if (mNonConf != null) {
					mFirstVisibleItemPositon = (Integer) mNonConf[0];
				}
				
				updateData();
				
				handled = true;
			} else if (Msg.CODE_CLEAR_ALL_WATCH_HISTORY == code) {
				// The position is reset to 0 and published before the rows are deleted, so a
				// recreated page starts at the top.
				mFirstVisibleItemPositon = 0;
				saveCurrentState();
				doClearAll();
				handled = true;
			} else if (Msg.CODE_FW_ACTIVITY_ON_RESUME == code) {
				// The list is reloaded from the database first, then the last clicked entry gets
				// its current position.
				updateData();
				
				if (mLastClickViedo != null) {
					Cursor c = mDbProvider.queryWatchedVideo(mLastClickViedo.getCode());
					// The value becomes -1 when no single row matches the code, for example after
					// clear-all removed it.
					long lastPosition = -1;
					if (c != null && c.getCount() == 1) {
						if (c.moveToFirst()) {
							lastPosition = c.getInt(c.getColumnIndex("lastPlayPosition"));
						}
					}
					if (c != null) c.close();
					
					// The entity's position is overwritten, and updateVideo pushes the changed
					// entity to the list.
					mLastClickViedo.setLastWatchPosition(lastPosition);
					
					this.updateVideo(mLastClickViedo);
				}
				FlurryUtil.logEvent("HISTORY_EXPOSED");
				handled = true;
			} else if (Msg.CODE_FW_SAVE_NON_INS_STATE == code) {
				// The data is a map keyed by page tag; only the entry under TAG is taken, and
				// without one mNonConf stays as it was.
				Map<String, Object> nonCof = (Map<String, Object>) msg.getData();
				if (nonCof.containsKey(TAG)) {
					mNonConf = (Object[]) nonCof.get(TAG);
				}
				
				handled = true;
			}
		} else {
			if (Protocol.CODE_GET_IMAGE == code) {
				AbsResponse res = (AbsResponse) msg.getData();
				ImageResEntity image = (ImageResEntity) res.getData();
				this.updateImage(image);
					
				handled = true;
			}
		}
		
		return handled;
	}
	
	@Override
	public void onError(IMsg errorMsg) {
		
	}
	
	protected void updateData() {
		// Each row becomes one entity with its columns read by name, in cursor order; the cursor
		// is closed at the end in every case.
		Cursor c = mDbProvider.queryWatchedVideos();
		ArrayList<WatchedVideoItemEntity> videos = new ArrayList<WatchedVideoItemEntity>();
		// A null or empty cursor skips setVideos, so whatever the list already shows stays on
		// screen.
		if (c != null && c.moveToFirst()) {
			int count = c.getCount();
			TudouLog.d(TAG, "count: " + count);
			while (!c.isAfterLast()) {
				WatchedVideoItemEntity e = new WatchedVideoItemEntity();
				
				long lastPlayTime = c.getLong(c.getColumnIndex("lastPlayTime"));
				e.setLastWatchTime(lastPlayTime);
				
				int lastWatchPosition = c.getInt(c.getColumnIndex("lastPlayPosition"));
				e.setLastWatchPosition(lastWatchPosition);
				
				String title = c.getString(c.getColumnIndex("title"));
				e.setTitle(title);
				
				String subTitle = c.getString(c.getColumnIndex("subTitle"));
				e.setSubTitle(subTitle);
				
				String picUrl = c.getString(c.getColumnIndex("picUrl"));
				e.setPicUrl(picUrl);
				
				String itemCode = c.getString(c.getColumnIndex("itemCode"));
				e.setCode(itemCode);
				
				String alias = c.getString(c.getColumnIndex("alias"));
				e.setAlias(alias);
				
				long totalTime = c.getLong(c.getColumnIndex("totalTime"));
				e.setTotalTime(totalTime);
				
				String playlistCode=c.getString(c.getColumnIndex("playlistCode"));
				e.setPlaylistCode(playlistCode);
				
				String sourceName=c.getString(c.getColumnIndex("sourceName"));
				e.setmSourceName(sourceName);
				
				String channel=c.getString(c.getColumnIndex("channelId"));
				e.setChannelId(channel);
				
				String containerChannelId=c.getString(c.getColumnIndex("container_channel_id"));
				e.setContainerChannelId(containerChannelId);
				
				videos.add(e);
				
				c.moveToNext();
			}
			
			this.setVideos(videos);
			
			// move to the first visible item position.
			if (mFirstVisibleItemPositon >= 0) {
				this.moveSelectionTo(mFirstVisibleItemPositon);
			}
		} else {
			TudouLog.i(TAG, "no History yet.");
		}
		
		if (c != null) {
			c.close();
		}
	}
	
	protected void doClearAll() {
		mDbProvider.clearAllWatchedVideos();
		
		// An empty list replaces the shown entries after the database rows are removed.
		this.setVideos(new ArrayList<WatchedVideoItemEntity>());
	}

	protected void saveCurrentState() {
		// The current position is wrapped as element 0 of an array under TAG, the layout that
		// handle later reads through mNonConf[0].
		MsgDispatcher.getInstance().rootHandle(this,
				new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_FW_RETAIN_NON_INS_STATE,
						new NonConfInstanceContainer(TAG, new Object[] {mFirstVisibleItemPositon})));
	}
}
