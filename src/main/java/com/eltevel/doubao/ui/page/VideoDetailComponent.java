/*
 * Base for pages that show video details through an inflated layout view. The constructor first
 * runs parseAttr, which inflates the pageLayout resource, requires its root to implement
 * IVideoDetailComponent and adds it to fill this frame. It then runs init, which sets a listener
 * on that delegate to route video actions back to this.onVideoAction. Every IVideoDetailComponent
 * call on this class is passed straight to the delegate.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.eltevel.android.fw.model.cache.ImageResEntity;
import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.ui.IVideoDetailComponent;
import com.eltevel.doubao.vs_1_3_10000033.R;

public abstract class VideoDetailComponent extends BaseComponent implements
		IVideoDetailComponent {

	/**
	 * The inflated root view, set once in parseAttr and used by every forwarding method.
	 */
	private IVideoDetailComponent mDelegateCom;
	
	public VideoDetailComponent(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		parseAttr(context, attrs, defStyle);
		init();
	}

	public VideoDetailComponent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoDetailComponent(Context context) {
		this(context, null);
	}

	private void parseAttr(Context context, AttributeSet attrs, int defStyle) {
		TypedArray t = context.obtainStyledAttributes(attrs,
				R.styleable.Page, defStyle, 0);
		// inflate layout
		int layoutResId = t.getResourceId(R.styleable.Page_pageLayout, -1);
		t.recycle();
		// -1 was passed as the default, so a missing pageLayout attribute is caught here.
		if (-1 == layoutResId) {
			String detailMessage = "you must specified pageLayout attr.";
			throw new IllegalArgumentException(detailMessage);
		}
		View v = inflate(context, layoutResId, null);
		if (v == null) {
			String detailMessage = "can not infalte view.";
			throw new IllegalStateException(detailMessage);
		}
		// The cast below relies on the root view itself implementing the interface.
		if (!(v instanceof IVideoDetailComponent)) {
			String detailMessage = "layout must be an instance of IVideoDetailComponent. layout: "
					+ v.getClass().getName();
			throw new IllegalArgumentException(detailMessage);
		}
		mDelegateCom = (IVideoDetailComponent) v;
		addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Must run after parseAttr because it uses mDelegateCom; subclasses override onVideoAction to
	 * receive the actions forwarded from here.
	 */
	void init() {
		mDelegateCom.setOnVideoActionListener(new OnVideoActionListener() {

			@Override
			public void onVideoAction( VideoItemEntity video, int action ) {
				VideoDetailComponent.this.onVideoAction( video, action );
			}
		});
	}

	@Override
	public void setVideo( VideoItemEntity video ) {
		mDelegateCom.setVideo(video);
	}

	/**
	 * Goes to the delegate, where init already set the listener that forwards to onVideoAction.
	 */
	@Override
	public void setOnVideoActionListener(OnVideoActionListener listener) {
		mDelegateCom.setOnVideoActionListener(listener);
	}

	@Override
	public void updateImage( ImageResEntity entity ) {
		mDelegateCom.updateImage(entity);
	}

	@Override
	public void startLoadingMore(int pageIndex,int pageSize) {
		mDelegateCom.startLoadingMore(pageIndex,pageSize);
	}

	@Override
	public void stopLoadingMore(int pageIndex,int pageSize) {
		mDelegateCom.stopLoadingMore(pageIndex,pageSize);
	}

	@Override
	public void loadingError(int errorCode, String errorDes) {
		mDelegateCom.loadingError(errorCode, errorDes);
	}

	@Override
	public void setOnLoadingListener( ILoadingComp.OnLoadingListener listener ) {
		mDelegateCom.setOnLoadingListener( listener );
	}

	@Override
	public void unsetOnLoadingListener( ILoadingComp.OnLoadingListener listener ) {
		mDelegateCom.unsetOnLoadingListener( listener );
	}

}
