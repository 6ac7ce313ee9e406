/*
 * Shows the newest video of one album in the video detail view. A CODE_VIEW_LAST_VIDEO message
 * supplies the album. The page then either reuses a video handed back earlier in a
 * CODE_FW_SAVE_NON_INS_STATE message, or sends a network request for one item on page 1. The
 * chosen video goes through handleResponse, which shows it, asks the framework to retain it under
 * this class's tag and stops the loading indicator. The save-state message must arrive before the
 * album message for reuse to happen, and messages this class does not claim fall through to the
 * parent.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.NonConfInstanceContainer;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.api.Protocol;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.doubao.model.entity.AlbumEntity;
import com.eltevel.doubao.model.entity.AlbumItemReqEntity;
import com.eltevel.doubao.model.entity.AlbumItemResEntity;
import com.eltevel.doubao.model.entity.GetPlaylistResEntity;
import com.eltevel.doubao.model.entity.ImageReqEntity;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.ILoadingComp;

import java.util.List;
import java.util.Map;

public class TopVideoPage extends VideoDetailPage implements MsgHandler {

	private static final String TAG = TopVideoPage.class.getSimpleName();
	/**
	 * Set by CODE_VIEW_LAST_VIDEO; requestData and handleResponse read it without a null check, so
	 * it must be set before either runs.
	 */
	private AlbumEntity mAlbum;
	/**
	 * Video handed back under TAG, used once in place of a request and then cleared.
	 */
	private VideoItemEntity mNonConf;
	
	public TopVideoPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The loading indicator starts at construction, before any album is known.
		startLoadingMore( 0, 0 );
		setOnLoadingListener(new ILoadingComp.OnLoadingListener() {
			@Override
			public void onRequestLoadingMore(int pageIndex, int pageSize) {
				// Each load-more request fetches the single newest item again, and hasMore reports
				// false, so this page never claims further pages.
				requestData();
			}
			
			@Override
			public boolean hasMore() {
				return false;
			}
		});
	}
	
	public TopVideoPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TopVideoPage(Context context) {
		this(context, null);
	}
	
	@Override
	protected String getLogTag() {
		return TAG;
	}
	
	void requestData() {
		AlbumItemReqEntity albumItem = new AlbumItemReqEntity();
		albumItem.setAlbumId( mAlbum.getId() );
		albumItem.setPageNumber( 1 );
		// Page 1 with page size 1 asks only for the newest item.
		albumItem.setPageSize( 1 );
		
		Msg msg = new Msg( IMsg.CATEGORY_NETWORK, Protocol.CODE_GET_ALBUM_NEWEST_ITEM, albumItem );
		MsgDispatcher.getInstance().rootHandle(this, msg);

		startLoadingMore( 0, 0 );//开始更新数据
	}

	@Override
	public boolean canHandle(IMsg msg) {
		// 先调用父类的canHandle，撇除父类已经处理的内容
		boolean canHandle = super.canHandle(msg);
		if( !canHandle ) {
			int code = msg.getCode();
			int cat = msg.getCategory();
			// Network replies are claimed for three codes, while other messages are claimed only
			// for the save-state and view-last-video codes.
			if (IMsg.CATEGORY_NETWORK == cat) {  
				if ( Protocol.CODE_SEARCH_ALBUM == code 
						|| Protocol.CODE_GET_ALBUM_NEWEST_ITEM == code 
						|| Protocol.CODE_GET_PLAYLIST_NEWEST_ITEM == code ){
					canHandle = true;
				}
		  

			} else if( Msg.CODE_FW_SAVE_NON_INS_STATE == code 
					|| Msg.CODE_VIEW_LAST_VIDEO == code ) {
				canHandle = true;
			}
		}
		return canHandle;
	}

	@Override
	public boolean handle(IMsg msg, int direction) {
		boolean handled = false;
		int code = msg.getCode();
		int cat = msg.getCategory();
		if (IMsg.CATEGORY_NETWORK == cat) {
			if (Protocol.CODE_GET_PLAYLIST_NEWEST_ITEM == code) {
				// The payload is a Response wrapping the entity; a null or empty video list still
				// marks the message handled but shows nothing.
				GetPlaylistResEntity res = (GetPlaylistResEntity) ((Response) msg.getData()).getData();
				List<VideoItemEntity> videos = res.getVideos();

				if (videos != null && videos.size() > 0) {
					handleResponse(videos.get(0));
				}
				handled = true;
			} else if (Protocol.CODE_GET_ALBUM_NEWEST_ITEM == code) {
				AlbumItemResEntity res = (AlbumItemResEntity)((Response)msg.getData()).getData();
				List<VideoItemEntity> videos = res.getVideos();
				
				if( videos != null && videos.size() > 0 ) {
					handleResponse( videos.get(0) );
				}
				handled = true;
			}
		} else if (Msg.CODE_FW_SAVE_NON_INS_STATE == code ) {
			// The map holds values keyed by each component's tag, and only the entry under TAG is
			// taken.
			Map<String, Object> nonConf = (Map<String, Object>)msg.getData();
			if (nonConf.containsKey(TAG)) {
				mNonConf = (VideoItemEntity)nonConf.get(TAG);
			}
			handled = true;
		} else if (Msg.CODE_VIEW_LAST_VIDEO == code ) {
			mAlbum = (AlbumEntity) msg.getData();
			// 如果不存在实例，才会请求
			if ( mNonConf == null) {
				requestData();//获取视频
			} else {
				handleResponse(mNonConf);
				// Cleared so a later album message fetches fresh data.
				mNonConf = null;
			}
		}
		// super.handle runs whenever this class has not marked the message handled.
		return handled || super.handle(msg, direction);
	}
	
	protected void handleResponse( VideoItemEntity video) {
		// Tags the video with the album's channel, so mAlbum must already be set.
		video.setContainerChannelId( mAlbum.getChannelId() );
		setVideo(video);
		ImageReqEntity downloadData = new ImageReqEntity();
		String url = video.getPicUrl();
		downloadData.setUrls(url);

		// The shown video goes back to the framework under TAG, the same key read from the
		// save-state map above.
		MsgDispatcher.getInstance().rootHandle(this,
				new Msg(IMsg.CATEGORY_LOCAL,
						Msg.CODE_FW_RETAIN_NON_INS_STATE,
						new NonConfInstanceContainer(TAG, video) ));
		//加载完成后结束请求
		stopLoadingMore(0, 0);
	}

	
	@Override
	public void onVideoAction(VideoItemEntity video, int action) {
		if( mAlbum != null ) {
			video.setPlaylistCode( mAlbum.getPlaylistCode() );
		}
		super.onVideoAction(video, action);
		FlurryUtil.logEvent("VIDEO_CLICKED");
		FlurryUtil.logEvent("VIDEO_CLICKED_NEWEST");
	}

	//用户网络请求错误
	@Override
	public void onError(IMsg errorMsg) {
		boolean handled = false;
		int cat = errorMsg.getCategory();
		// For errors the payload is the Response itself, and its code, not the message code,
		// selects the case.
		Response res = (Response)errorMsg.getData();
		int code = res.getCode();
		if (IMsg.CATEGORY_NETWORK == cat) {
			IResponse.IError error = res.getError();
			// Search errors stop here, so the parent never sees them.
			if( Protocol.CODE_SEARCH_ALBUM == code ) {
				handled = true;
			}
			if( Protocol.CODE_GET_PLAYLIST_NEWEST_ITEM == code 
					||Protocol.CODE_GET_ALBUM_ITEMS==code) { // 请求错误。
				// These errors show in the loading view and then also reach the parent's onError,
				// because handled stays false.
				loadingError( error.getCode(), error.getDesc() );
			}
		}
		if( !handled ) {
			super.onError( errorMsg );
		}
	}

}
