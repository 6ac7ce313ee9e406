/*
 * Shows a paged grid of videos and switches the content area among the grid, a loading panel, a
 * reload panel and an empty panel. Videos enter through setVideos and addVideos into the inner
 * adapter. While the adapter's footer flag is set, it adds one extra footer cell after the videos.
 * Drawing that footer cell asks the loading listener for the next page. The host answers through
 * startLoadingMore, stopLoadingMore and loadingError: page 1 switches the full-screen panels, and
 * later pages change only the footer state. Clicks are mapped back to videos through a tag set
 * when each cell is bound.
 */
package com.eltevel.doubao.ui.wrapper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.android.fw.R;
import com.eltevel.android.fw.image.ImageWorkWrapper;
import com.eltevel.android.fw.model.cache.ImageResEntity;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.IImageComponentX;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.ui.IPlaylistComponent;
import com.eltevel.doubao.ui.IScrollable;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the grid's own scroll listener, so it can tell the component scroll listener where
 * scrolling stopped.
 */
public class GridVideos extends FrameLayout implements IPlaylistComponent, AbsListView.OnScrollListener {

    private static final String TAG = GridVideos.class.getSimpleName();

    /**
     * setVideos replaces this adapter, so code must read the field each time instead of keeping an
     * earlier reference.
     */
    private VideosAdapter mAdapter;
    private GridView mContentView;
    /**
     * Title label, hidden until setTitle gets a non-empty string.
     */
    private TextView mDate;

    private View mEmpty;
    private View mLoading;
    private Button mReload;
    /**
     * Parent of the reload button; shown in place of the grid when page 1 fails.
     */
    private View mReloadContainer;

    public GridVideos(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mAdapter = new VideosAdapter(getContext());
        // Inflates into this frame itself, so the findViewById calls below find children of the
        // inflated layout.
        inflate(getContext(), R.layout.grid_videos_content, this);
        mDate = (TextView) findViewById(R.id.date);
        mDate.setVisibility(View.GONE);

        mContentView = (GridView) findViewById(R.id.grid);
        mContentView.setAdapter(mAdapter);
        // Matches the adapter's defaults (footer visible, no error), so it changes nothing and
        // triggers no refresh; a new grid therefore starts with a loading footer cell.
        mAdapter.setFooterView(true, false);

        // loading state
        mLoading = findViewById(R.id.loading);

        mEmpty = findViewById(android.R.id.empty);
        mReloadContainer = findViewById(R.id.reload_container);
        mReload = (Button) findViewById(R.id.reload);
        mReload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performReLoad();
            }

        });

        // A cell without the video tag, such as the footer, is ignored. Otherwise the registered
        // listener gets the click, and onVideoClick, which is empty here, is the fallback that
        // subclasses can override.
        mContentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View child = view;
                if (null == child) {
                    TudouLog.w(TAG, "a NULL view has been clicled??? ignore");
                    return;
                }

                VideoItemEntity video = (VideoItemEntity) child.getTag(R.id.view_tag_video_entity);
                if (null == video) {
                    TudouLog.w(TAG, "on data attached to this view, ignore this click.");
                    return;
                }

                if (mlistener != null) {
                    mlistener.onVideoClick(video);
                } else {
                    onVideoClick(video);
                }
            }
        });
        mContentView.setOnScrollListener(this);
    }

    /**
     * Runs when the footer is drawn or its retry button is pressed. If the listener has more data,
     * it asks for the next page with -1 and 0 and keeps a spinning footer. If not, it hides the
     * footer with its error flag set, so the grid ends at the last video. Nothing happens when no
     * loading listener is registered.
     */
    protected void loadMore() {
        if (mLoadingListener != null) {
            if (mLoadingListener.hasMore()) {
                mLoadingListener.onRequestLoadingMore(-1, 0);

                mAdapter.setFooterView(true, false);
            } else {
                mAdapter.setFooterView(false, true);
            }
        }
    }

    /**
     * Restart request from the page-level reload button; passes 0 and 0 rather than the -1 used
     * for the next page.
     */
    protected void performReLoad() {
        if (mLoadingListener != null) {
            mLoadingListener.onRequestLoadingMore(0, 0);
        }
    }

    public GridVideos(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridVideos(Context context) {
        this(context, null);
    }

    /**
     * Copies the real videos out of the adapter. While the footer is shown, getCount is one
     * higher, so 3 videos plus the footer give 4, and the loop stops after index 2.
     */
    @Override
    public List<VideoItemEntity> getVideos() {
        List<VideoItemEntity> videos = new ArrayList<VideoItemEntity>();
        int count = mAdapter.getCount();
        if(mAdapter.isFooterViewVisiable()){
            count--;
        }
        for (int i = 0; i < count; i++) {
            videos.add(mAdapter.getItem(i));
        }
        return videos;
    }

    @Override
    public void notifyDataChange() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only appends to the adapter's list and ignores the paging arguments; the grid redraws when
     * notifyDataChange or stopLoadingMore notifies the adapter.
     */
    @Override
    public void addVideos(List<VideoItemEntity> videos, int pageIndex, int pageSize) {
        for (VideoItemEntity v : videos) {
            mAdapter.add(v);
        }
    }

    /**
     * Clears the old adapter, then installs a fresh one so the footer returns to its defaults
     * (visible, no error) before the new list is added.
     */
    @Override
    public void setVideos(List<VideoItemEntity> videos) {
        mAdapter.clear();
        mAdapter = new VideosAdapter(getContext());
        mContentView.setAdapter(mAdapter);
        this.addVideos(videos, 0, 0);
    }

    private IPlaylistComponent.OnVideoClickListener mlistener;

    @Override
    public void onVideoClick(VideoItemEntity video) {
    }

    @Override
    public void setOnVideoClickListener(IPlaylistComponent.OnVideoClickListener listener) {
        this.mlistener = listener;
    }

    @Override
    public void setTotalCount(int count) {
    }

    @Override
    public void updateImage(ImageResEntity entity) {
    }

    /**
     * Page 1 covers the whole area with the loading panel; any later page only shows a spinning
     * footer under the existing cells.
     */
    @Override
    public void startLoadingMore(int pageIndex, int pageSize) {
        if (1 == pageIndex) {
            showLoadingOverlay();
        } else {
            mAdapter.setFooterView(true, false);
        }

    }

    /**
     * Each panel's visibility is set only when it differs, leaving the loading panel as the one
     * visible panel.
     */
    protected void showLoadingOverlay() {
        if (mLoading.getVisibility() != View.VISIBLE) {
            mLoading.setVisibility(View.VISIBLE);
        }
        if (View.GONE != mContentView.getVisibility()) {
            mContentView.setVisibility(View.GONE);
        }
        if (View.GONE != mEmpty.getVisibility()) {
            mEmpty.setVisibility(View.GONE);
        }
        if (View.GONE != mReloadContainer.getVisibility()) {
            mReloadContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Ends a page load, and for page 1 also brings the grid back. The footer stays as a spinner
     * while the listener reports more data or when no listener is set, and is removed once hasMore
     * is false. The final notify makes items added through addVideos appear.
     */
    @Override
    public void stopLoadingMore(int pageIndex, int pageSize) {
        if (1 == pageIndex) {
            hideLoadingOverlay();
        }

        if (mLoadingListener != null) {
            if (!mLoadingListener.hasMore()) {
                mAdapter.setFooterView(false, false);
            } else {
                mAdapter.setFooterView(true, false);
            }
        } else {
            mAdapter.setFooterView(true, false);
        }
        mAdapter.notifyDataSetChanged();
    }


    protected void hideLoadingOverlay() {
        if (mContentView.getVisibility() != View.VISIBLE) {
            mContentView.setVisibility(View.VISIBLE);
        }
        if (View.GONE != mLoading.getVisibility()) {
            mLoading.setVisibility(View.GONE);
        }
        if (View.GONE != mEmpty.getVisibility()) {
            mEmpty.setVisibility(View.GONE);
        }
        if (View.GONE != mReloadContainer.getVisibility()) {
            mReloadContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Page 1 swaps in the reload panel. For every page the footer switches to its retry form,
     * whose button calls requestLoading.
     */
    @Override
    public void loadingError(int pageIndex, String desc) {
        if (1 == pageIndex) {
            showReloadOverlay();
        }
        mAdapter.setFooterView(true, true);
    }

    protected void showReloadOverlay() {
        if (mReloadContainer.getVisibility() != View.VISIBLE) {
            mReloadContainer.setVisibility(View.VISIBLE);
        }
        if (View.GONE != mContentView.getVisibility()) {
            mContentView.setVisibility(View.GONE);
        }
        if (View.GONE != mEmpty.getVisibility()) {
            mEmpty.setVisibility(View.GONE);
        }
        if (View.GONE != mLoading.getVisibility()) {
            mLoading.setVisibility(View.GONE);
        }
    }

    private ILoadingComp.OnLoadingListener mLoadingListener;

    @Override
    public void setOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * Clears the listener whatever argument is passed.
     */
    @Override
    public void unsetOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        mLoadingListener = null;
    }

    @Override
    public void addFooterView(View v) {
    }

    /**
     * A null or empty title hides the label so it takes no space.
     */
    @Override
    public void setTitle(String title) {
        if (title != null && title.length() > 0) {
            mDate.setText(title);
            mDate.setVisibility(View.VISIBLE);
        } else {
            mDate.setVisibility(View.GONE);
        }
    }

    private IImageComponentX.OnRequestListener mRequestImageListener;

    protected void performImageRequest(String url) {
        if (mRequestImageListener != null) {
            mRequestImageListener.onRequestLoadingImage(url);
        }
    }

    @Override
    public void unsetOnRequestImageListener(IImageComponentX.OnRequestListener listener) {
        mRequestImageListener = null;
    }

    @Override
    public void setOnRequestImageListener(IImageComponentX.OnRequestListener listener) {
        mRequestImageListener = listener;
    }

    /**
     * Entry point used by the footer cell, both when it is drawn and when its retry button is
     * pressed.
     */
    public void requestLoading() {
        loadMore();
    }

    /**
     * Holds the videos plus a virtual footer at the last position. The two flags decide whether
     * that footer exists and whether it shows a spinner or a retry button.
     */
    class VideosAdapter extends BaseAdapter {

        private List<VideoItemEntity> mData = new ArrayList<VideoItemEntity>();
        private ImageWorkWrapper mImageWorker;
        private boolean mFooterViewVisable = true;
        private boolean mError;

        public VideosAdapter(Context context) {
            mImageWorker = ImageWorkWrapper.getInstance(null, 0, 0);
        }

        /**
         * Refreshes the grid only when a flag actually changes, so repeated calls with the same
         * state cost nothing.
         */
        public void setFooterView(boolean visable, boolean error) {
            if (mFooterViewVisable != visable || mError != error) {
                mFooterViewVisable = visable;
                mError = error;
                notifyDataSetChanged();
            }
        }

        public boolean isFooterViewVisiable() {
            return mFooterViewVisable;
        }

        @Override
        public int getCount() {
            int count = mData.size();
            if (mFooterViewVisable) {
                count++;
            }
            return count;
        }

        /**
         * The footer position yields a new empty entity, never an element of mData.
         */
        @Override
        public VideoItemEntity getItem(int position) {
            if (mFooterViewVisable && position == getCount() - 1) {
                return new VideoItemEntity();
            } else {
                return mData.get(position);
            }
        }

        public void add(VideoItemEntity object) {
            mData.add(object);
        }

        public void clear() {
            mData.clear();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * While the footer is on, the last position gets a new LoadingViewX. Every other position
         * inflates a new row, binds it from its entity and tags it for the click handler. A new
         * view is built on each call, so nothing carries over between rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View v;
            if (mFooterViewVisable && position == getCount() - 1) {
                v = getLoadinView();
            } else {
                v = View.inflate(GridVideos.this.getContext(), R.layout.grid_videos_item, null);

                VideoItemEntity e = getItem(position);
                String subTitle = VideoNamer.toSubTitle(e, e.getContainerChannelId(), e.getmContainerSourceType());

                TextView label = (TextView) v.findViewById(R.id.label);
                label.setText(subTitle);

                ImageView icon = (ImageView) v.findViewById(R.id.icon);
                // The marker is INVISIBLE rather than GONE, so a row keeps the same layout whether
                // or not it is the last watched video.
                int visiable = View.INVISIBLE;
                if (e.lastWatched()) {
                    visiable = View.VISIBLE;
                }
                v.findViewById(R.id.marker).setVisibility(visiable);
                TextView tvTitle = (TextView) v.findViewById(R.id.title);
                tvTitle.setText(VideoNamer.toTitle(e, e.getContainerChannelId(), e.getmContainerSourceType()));

                // Watched videos get a grey title, others black.
                tvTitle.setTextColor(e.isHasWatched() ? Color.GRAY : Color.BLACK);

                TextView playTimes = (TextView) v.findViewById(R.id.play_times);
                String playTimesStr = e.getPlayTimes() + "";
                playTimes.setText(playTimesStr);

                mImageWorker.loadImage(e.getPicUrl(), icon);

                // The click listener in init reads this tag; a cell without it is ignored on
                // click.
                v.setTag(R.id.view_tag_video_entity, e);
            }
            return v;
        }

        /**
         * Builds the footer cell. A new LoadingViewX starts with its error flag false, so
         * showLoading(false) changes nothing and the inflated layout's own visibility applies.
         * showLoading(true) shows the retry panel.
         */
        private View getLoadinView() {
            LoadingViewX view = new LoadingViewX(GridVideos.this.getContext());
            if (mError) {
                view.showLoading(true);
            } else {
                view.showLoading(false);
            }
            return view;
        }
    }

    /**
     * Footer cell that requests the next page when it is drawn, or shows a retry button after an
     * error.
     */
    class LoadingViewX extends FrameLayout {

        private final String TAG = GridVideos.TAG + "$" + LoadingViewX.class.getSimpleName();

        private View mAutoLoad;
        private View mReload;
        private boolean mError;
        /**
         * Set once this cell has sent a request, so later redraws of the same cell do not request
         * again.
         */
        private boolean mRequesting = false;

        public LoadingViewX(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            // A FrameLayout skips onDraw unless willNotDraw is cleared, and onDraw below is where
            // the automatic request happens.
            setWillNotDraw(false);
            setWillNotCacheDrawing(true);

            inflate(context, com.eltevel.android.mediaplayer.R.layout.lib_auto_loading, this);
            mAutoLoad = findViewById(com.eltevel.android.mediaplayer.R.id.lib_auto_loading);
            mReload = findViewById(com.eltevel.android.mediaplayer.R.id.lib_re_load_container);
            Button retry = (Button) findViewById(com.eltevel.android.mediaplayer.R.id.lib_re_load);
            retry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // reload
                    GridVideos.this.requestLoading();
                    // Marks the request so the next draw does not send a second one.
                    mRequesting = true;
                }
            });
        }

        public LoadingViewX(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public LoadingViewX(Context context) {
            this(context, null);
        }

        private boolean isRequesting() {
            return mRequesting;
        }

        private void setRequesting(boolean requesting) {
            if (requesting != this.mRequesting) {
                this.mRequesting = requesting;
                this.invalidate();
            }
        }

        void hideLoading() {
            TudouLog.d(TAG, "hideLoading().");

            setVisibility(View.GONE);
        }

        void showLoading(boolean error) {
            // Acts only when the error state changes; it also clears mRequesting so the cell can
            // request again after recovering from an error.
            if (error != this.mError) {
                setVisibility(View.VISIBLE);
                this.mError = error;
                this.mRequesting = false;

                if (!error) {
                    mReload.setVisibility(View.INVISIBLE);
                    mAutoLoad.setVisibility(View.VISIBLE);
                } else {
                    mReload.setVisibility(View.VISIBLE);
                    mAutoLoad.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Each draw of a visible cell with no error that has not yet requested calls
         * requestLoading once. Example: scrolling the footer into view draws it, loadMore asks for
         * the next page, and mRequesting blocks the redraws that follow.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // the footer became visible: request the next page automatically
            if (VISIBLE == getVisibility() && !mError && !mRequesting) {
                GridVideos.this.requestLoading();
                mRequesting = true;
            }
        }

    }

    private static final boolean DEBUG_LOADING_MORE = false;
    private static final boolean DEBUG_IMAGE = false;
    private boolean mScrolling;
    private int mVisibleItemCount;
    private IScrollable.OnComponentScrollListener onScollListener;

    @Override
    public void moveSelectionTo(int position) {
        if (mContentView != null) {
            mContentView.setSelection(position);
        }
    }

    @Override
    public int getFirstVisibleItemPosition() {
        int index = 0;
        if (mContentView != null) {
            index = mContentView.getFirstVisiblePosition();
        }
        return index;
    }

    @Override
    public void setOnComponentScrollListener(IScrollable.OnComponentScrollListener listener) {
        this.onScollListener = listener;
    }

    /**
     * Reports the first visible position only when scrolling stops; any other state just marks the
     * grid as scrolling.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (onScollListener != null) {
                onScollListener.onScrollEnded(this.getFirstVisibleItemPosition());
            }
            mScrolling = false;
        } else {
            mScrolling = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mVisibleItemCount = visibleItemCount;
    }

}
