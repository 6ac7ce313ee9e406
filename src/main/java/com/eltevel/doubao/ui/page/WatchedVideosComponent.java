/*
 * Hosts a watched-videos view chosen by the pageLayout attribute and forwards the watched-videos
 * interface to it. The constructor reads the attribute and inflates that layout. It checks that
 * the layout's root implements IWatchedVideosComponent, adds it to fill this frame, and then
 * routes its click callback to this object's onVideoClick, which a subclass such as
 * WatchedVideosPage overrides. Every other interface method passes straight through to the
 * delegate.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.eltevel.android.fw.model.cache.ImageResEntity;
import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.doubao.model.db.WatchedVideoItemEntity;
import com.eltevel.doubao.ui.IScrollable;
import com.eltevel.doubao.ui.IWatchedVideosComponent;
import com.eltevel.doubao.vs_1_3_10000033.R;

import java.util.List;

/**
 * Wraps the {@link IWatchedVideosComponent} implementation inflated from the
 * pageLayout attribute and delegates all calls to it.
 */
public abstract class WatchedVideosComponent extends BaseComponent implements IWatchedVideosComponent {

	private static final String TAG = WatchedVideosComponent.class.getSimpleName();
	/**
	 * Inflated view that every interface call is forwarded to; it is assigned once in parseAttr,
	 * and construction throws if that fails.
	 */
	private IWatchedVideosComponent mDelegateCom;
	
	public WatchedVideosComponent(Context context) {
		this(context, null);
	}

	public WatchedVideosComponent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WatchedVideosComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// parseAttr must run before init, because init uses the delegate that parseAttr sets.
		parseAttr(context, attrs, defStyle);
		init();
	}
	
	private void parseAttr(Context context, AttributeSet attrs, int defStyle) {
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.Page, defStyle, 0);
		// -1 is the default when the attribute is missing, and it triggers the exception below.
		int layoutResId = t.getResourceId(R.styleable.Page_pageLayout, -1);
		t.recycle();
		
		if (-1 == layoutResId) {
			throw new IllegalArgumentException("you must specified pageLayout attr.");
		}
		
		// The layout is inflated without a parent and attached by addView below; a null result or
		// a root of the wrong type throws.
		View v = this.inflate(context, layoutResId, null);
		
		if (v == null) {
			throw new IllegalStateException("can not infalte view.");
		}
		
		if (!(v instanceof IWatchedVideosComponent)) {
			throw new IllegalArgumentException("layout must be an instance of IWatchedVideosComponent. layout: " + v.getClass().getName());
		}
		
		mDelegateCom = (IWatchedVideosComponent) v;
		
		// The delegate fills this component in both width and height.
		this.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	void init() {
		// Clicks on the delegate reach this object's onVideoClick; setOnVideoClickListener below
		// also hands its listener to the same delegate.
		mDelegateCom.setOnVideoClickListener(new OnVideoClickListener() {
			
			@Override
			public void onVideoClick(WatchedVideoItemEntity video) {
				WatchedVideosComponent.this.onVideoClick(video);
			}
		});
	}
	
	@Override
	public void updateImage(ImageResEntity entity) {
		mDelegateCom.updateImage(entity);
	}

	@Override
	public void setVideos(List<WatchedVideoItemEntity> videos) {
		mDelegateCom.setVideos(videos);
	}

	@Override
	public List<WatchedVideoItemEntity> getVideos() {
		return mDelegateCom.getVideos();
	}

	@Override
	public void updateVideo(WatchedVideoItemEntity video) {
		mDelegateCom.updateVideo(video);
	}

	@Override
	public void addVideos(List<WatchedVideoItemEntity> videos) {
		mDelegateCom.addVideos(videos);
	}

	@Override
	public void setOnVideoClickListener(OnVideoClickListener listener) {
		mDelegateCom.setOnVideoClickListener(listener);
	}
	
	@Override
	public void setOnComponentScrollListener(IScrollable.OnComponentScrollListener listener) {
		mDelegateCom.setOnComponentScrollListener(listener);
	}
	
	@Override
	public int getFirstVisibleItemPosition() {
		return mDelegateCom.getFirstVisibleItemPosition();
	}
	
	@Override
	public void moveSelectionTo(int position) {
		mDelegateCom.moveSelectionTo(position);
	}
}
