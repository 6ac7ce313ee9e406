/*
 * Hosts a player view chosen by the pageLayout attribute and forwards the player and loading
 * interface to it. The constructor reads the attribute and inflates that layout. It checks that
 * the layout's root implements IPlayerComponent and adds it to fill this frame, and init does
 * nothing. Every remaining method only calls the same method on the delegate. Playback, seeking,
 * saving and restoring play context, and the loading indicator are therefore all handled by the
 * inflated view.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.ui.IPlayerComponent;
import com.eltevel.doubao.vs_1_3_10000033.R;

/**
 * Wraps the {@link IPlayerComponent} implementation inflated from the
 * pageLayout attribute and delegates all calls to it.
 */
public abstract class playerComponent extends BaseComponent implements
		IPlayerComponent {

	/**
	 * Inflated player view, set once in parseAttr; every overridden method forwards to it.
	 */
	private IPlayerComponent mDelegateCom;
	
	public playerComponent(Context context) {
		this(context, null);
	}

	public playerComponent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public playerComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// parseAttr runs first so the delegate exists before any forwarding call can be made.
		parseAttr(context, attrs, defStyle);
		init();
	}
	
	private void init() {
	}
	
	private void parseAttr(Context context, AttributeSet attrs, int defStyle) {
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.Page, defStyle, 0);
		// A missing attribute yields -1, which throws an IllegalArgumentException below.
		int layoutResId = t.getResourceId(R.styleable.Page_pageLayout, -1);
		t.recycle();
		
		if (-1 == layoutResId) {
			throw new IllegalArgumentException("you must specified pageLayout attr.");
		}
		
		// The layout is inflated without a parent and added below; a null result or a root that is
		// not an IPlayerComponent throws.
		View v = this.inflate(context, layoutResId, null);
		
		if (v == null) {
			throw new IllegalStateException("can not infalte view.");
		}
		
		if (!(v instanceof IPlayerComponent)) {
			throw new IllegalArgumentException("layout must be an instance of IPlayerComponent. layout: " + v.getClass().getName());
		}
		
		mDelegateCom = (IPlayerComponent) v;
		
		// The delegate fills this frame in both width and height.
		this.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	public void setUrl(String videoUrl) {
		mDelegateCom.setUrl(videoUrl);
	}

	@Override
	public void play() {
		mDelegateCom.play();
	}

	@Override
	public long getCurrentPosition() {
		return mDelegateCom.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		return mDelegateCom.getDuration();
	}

	@Override
	public void seekTo(int position) {
		// The seek position is an int here, while getCurrentPosition and getDuration return long.
		mDelegateCom.seekTo(position);
	}

	@Override
	public void savePlayContext() {
		// Saving and restoring play context are both left entirely to the delegate.
		mDelegateCom.savePlayContext();
	}

	@Override
	public void restorePlayContext() {
		mDelegateCom.restorePlayContext();
	}

	@Override
	public void setOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
		// Loading listeners are registered on the delegate rather than on this view, so the
		// delegate's loading events reach them.
		mDelegateCom.setOnLoadingListener(listener);
	}

	@Override
	public void unsetOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
		mDelegateCom.unsetOnLoadingListener(listener);
	}

	@Override
	public void startLoadingMore(int pageIndex, int pageSize) {
		mDelegateCom.startLoadingMore(pageIndex, pageSize);
	}

	@Override
	public void stopLoadingMore(int pageIndex, int pageSize) {
		mDelegateCom.stopLoadingMore(pageIndex, pageSize);
	}

	@Override
	public void loadingError(int pageIndex, String desc) {
		mDelegateCom.loadingError(pageIndex, desc);
	}

	@Override
	public void setOnPlayEvent(IPlayerComponent.OnPlayEventListener listener) {
		mDelegateCom.setOnPlayEvent(listener);
	}

	@Override
	public void unSetOnPlayEvent(IPlayerComponent.OnPlayEventListener listener) {
		mDelegateCom.unSetOnPlayEvent(listener);
	}

}
