/*
 * Wraps a playlist view chosen by the pageLayout style attribute: the constructor inflates that
 * layout, requires its root to implement IPlaylistComponent, adds it full size and keeps it as the
 * delegate. Nearly every interface method forwards unchanged to that delegate. The exception is
 * onVideoClick, an empty hook that init wires to the delegate's click callback so subclasses can
 * react to clicks. Construction order matters because init dereferences the delegate that
 * parseAttr creates.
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
import com.eltevel.doubao.ui.IImageComponentX;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.ui.IPlaylistComponent;
import com.eltevel.doubao.ui.IScrollable;
import com.eltevel.doubao.vs_1_3_10000033.R;

import java.util.List;

public abstract class PlaylistComponent extends BaseComponent implements IPlaylistComponent {

    private static final String TAG = PlaylistComponent.class.getSimpleName();

    /**
     * Assigned once in parseAttr; it is non-null after construction, because parseAttr throws
     * instead of leaving it unset.
     */
    private IPlaylistComponent mDelegateCom;

    private TrackingListener mTrackingListener;

    private static final boolean DEBUG_LOADING_MORE = false;

    public PlaylistComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // parseAttr must run before init, since init calls into mDelegateCom and would throw
        // NullPointerException if the delegate were not yet set.
        parseAttr(context, attrs, defStyle);
        init();
    }

    public PlaylistComponent(Context context, AttributeSet attrs) {
        // Both shorter constructors chain here, so every instance goes through parseAttr and init.
        this(context, attrs, 0);
    }

    public PlaylistComponent(Context context) {
        this(context, null);
    }

    private void init() {
        // Routes delegate clicks to this class's onVideoClick; a later setOnVideoClickListener
        // call hands its listener straight to the delegate, so whether this routing survives
        // depends on the delegate.
        mDelegateCom.setOnVideoClickListener(new OnVideoClickListener() {
            @Override
            public void onVideoClick(VideoItemEntity video) {
                PlaylistComponent.this.onVideoClick(video);
            }
        });
    }

    private void parseAttr(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is passed as the default style attribute and 0 as the default style resource,
        // so the attribute comes from the XML attrs or that style.
        final TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.Page, defStyle, 0);

        // -1 marks a missing attribute; the array is recycled immediately because this is the only
        // value read.
        int layoutResId = t.getResourceId(R.styleable.Page_pageLayout, -1);
        t.recycle();

        if (-1 == layoutResId) {
            throw new IllegalArgumentException("you must specified pageLayout attr.");
        }

        // Inflating with a null parent returns the layout root unattached; it is attached
        // explicitly below with MATCH_PARENT in both directions.
        View v = inflate(context, layoutResId, null);
        if (null == v) {
            throw new IllegalStateException("can not infalte view.");
        }

        // Every forwarding method casts nothing further, so this check is what guarantees the
        // delegate supports the whole interface.
        if (!(v instanceof IPlaylistComponent)) {
            throw new IllegalArgumentException(
                    "layout must be an instance of IPlaylistComponent. layout: "
                            + v.getClass().getName());
        }

        mDelegateCom = (IPlaylistComponent)v;
        addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected String getLogTag() {
        return null;
    }

    @Override
    public void setTotalCount(int count) {
        mDelegateCom.setTotalCount(count);
    }

    @Override
    public void updateImage(ImageResEntity entity) {
        mDelegateCom.updateImage(entity);
    }

    @Override
    public List<VideoItemEntity> getVideos() {
        return mDelegateCom.getVideos();
    }

    @Override
    public void setTitle(String title) {
        mDelegateCom.setTitle(title);
    }

    @Override
    public void addVideos(List<VideoItemEntity> videos, int pageIndex, int pageSize) {
        // pageIndex and pageSize pass through untouched; any paging rules live in the delegate.
        mDelegateCom.addVideos(videos, pageIndex, pageSize);
    }

    @Override
    public void setVideos(List<VideoItemEntity> videos) {
        mDelegateCom.setVideos(videos);
    }

    @Override
    public void notifyDataChange() {
        mDelegateCom.notifyDataChange();
    }

    @Override
    public void onVideoClick(VideoItemEntity video) {

    }

    @Override
    public void setOnVideoClickListener(OnVideoClickListener listener) {
        mDelegateCom.setOnVideoClickListener(listener);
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
    public void setOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        mDelegateCom.setOnLoadingListener(listener);
    }

    @Override
    public void unsetOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        mDelegateCom.unsetOnLoadingListener(listener);
    }

    @Override
    public void setOnRequestImageListener(IImageComponentX.OnRequestListener listener) {
        mDelegateCom.setOnRequestImageListener(listener);
    }

    @Override
    public void unsetOnRequestImageListener(IImageComponentX.OnRequestListener listener) {
        mDelegateCom.unsetOnRequestImageListener(listener);
    }

    @Override
    public void moveSelectionTo(int position) {
        mDelegateCom.moveSelectionTo(position);
    }

    @Override
    public int getFirstVisibleItemPosition() {
        return mDelegateCom.getFirstVisibleItemPosition();
    }

    @Override
    public void setOnComponentScrollListener(IScrollable.OnComponentScrollListener listener) {
        mDelegateCom.setOnComponentScrollListener(listener);
    }

    /**
     * Decorator around another loading listener that forwards hasMore and onRequestLoadingMore to
     * it unchanged; being an inner class, each instance holds a reference to its
     * PlaylistComponent.
     */
    class TrackingListener implements ILoadingComp.OnLoadingListener {

        private ILoadingComp.OnLoadingListener mTrackee;

        public TrackingListener(ILoadingComp.OnLoadingListener trackee) {
            super();
            mTrackee = trackee;
        }

        @Override
        public boolean hasMore() {
            // The wrapped listener's answer is returned as is, so a null trackee throws here
            // rather than at construction.
            boolean has = mTrackee.hasMore();
            return has;
        }

        @Override
        public void onRequestLoadingMore(int pageIndex, int pageSize) {
            mTrackee.onRequestLoadingMore(pageIndex, pageSize);
        }

    }

    @Override
    public void addFooterView(View v) {
        // The footer is handed to the delegate rather than added to this FrameLayout, so placement
        // is the delegate's choice.
        mDelegateCom.addFooterView(v);
    }

}
