/*
 * Shows albums in a vertical list under a fixed header and switches the content area among the
 * list, a loading panel, a reload panel and an empty panel. Albums are set or appended through the
 * inner ArrayAdapter, and clicks go to the registered album listener. The host drives the panels
 * with startLoadingMore, stopLoadingMore and loadingError. When scrolling comes to rest, the first
 * visible position is reported. There is no footer, so every load, whatever its page, uses the
 * full-screen panels.
 */
package com.eltevel.doubao.ui.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.android.fw.R;
import com.eltevel.doubao.model.entity.AlbumEntity;
import com.eltevel.doubao.ui.IAlbumsComponent;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.ui.IScrollable;

import java.util.ArrayList;
import java.util.List;

public class ListAlbums extends LinearLayout implements IAlbumsComponent,
        AbsListView.OnScrollListener {
    String TAG = ListAlbums.class.getSimpleName();

    private ListView mContent;
    private AlbumsAdapter mAdapter;
    private View mLoading;
    private View mEmpty;
    private View mReloadContainer;
    private Button mReload;
    private View mHeader;

    private IScrollable.OnComponentScrollListener mScrollableListener;

    public ListAlbums(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init();
    }

    public ListAlbums(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ListAlbums(Context context) {
        this(context, null);
    }

    /**
     * Places the header on top and the content below it at full size in a vertical stack. The
     * child views are looked up only after both are added, because the content is inflated without
     * a parent.
     */
    private void init() {
        ViewGroup v = (ViewGroup) inflate(getContext(),
                R.layout.list_albums_content, null);
        mHeader = inflate(getContext(), R.layout.list_albums_header, null);
        this.setOrientation(LinearLayout.VERTICAL);
        this.addView(mHeader);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        p.gravity = Gravity.CENTER;
        this.addView(v, p);

        mContent = (ListView) this.findViewById(R.id.list);
        mLoading = this.findViewById(R.id.loading);
        mEmpty = this.findViewById(android.R.id.empty);
        mReloadContainer = this.findViewById(R.id.reload_container);
        mReload = (Button) this.findViewById(R.id.reload);
        mReload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performReLoad();
            }

        });

        mContent.setDivider(getResources().getDrawable(
                R.drawable.album_list_divider));
        mContent.setHeaderDividersEnabled(true);
        mContent.setVerticalFadingEdgeEnabled(false);
        mContent.setOnScrollListener(this);

        // The resource id 0 is never used for inflation, because getView is overridden.
        mAdapter = new AlbumsAdapter(getContext(), 0);
        mContent.setAdapter(mAdapter);
        mContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Subtracts the ListView's own header views so the click position matches the
                // adapter index. init adds no header to the ListView itself, so the offset stays 0
                // unless one is added.
                int i = position - mContent.getHeaderViewsCount();
                AlbumEntity album = mAdapter.getItem(i);
                if (mListener != null) {
                    mListener.onAlbumClick(album);
                } else {
                    onAlbumClick(album);
                }
            }
        });
    }

    /**
     * Action of the page-level reload button; asks the listener to load again with 0 and 0.
     */
    protected void performReLoad() {
        if (mLoadingListener != null) {
            mLoadingListener.onRequestLoadingMore(0, 0);
        }
    }

    /**
     * Empties the old adapter and installs a new one before adding, so the list holds only the
     * given albums.
     */
    @Override
    public void setAlbums(List<AlbumEntity> albums) {
        mAdapter.clear();

        mAdapter = new AlbumsAdapter(getContext(), 0);
        mContent.setAdapter(mAdapter);

        addAlbums(albums);
    }

    /**
     * ArrayAdapter.add notifies by default, so the list updates as each album is added.
     */
    @Override
    public void addAlbums(List<AlbumEntity> albums) {
        for (AlbumEntity a : albums) {
            mAdapter.add(a);
        }
    }

    private IAlbumsComponent.OnAlbumClickListener mListener;

    /**
     * Fallback when no click listener is set; does nothing here and can be overridden.
     */
    @Override
    public void onAlbumClick(AlbumEntity album) {
    }

    @Override
    public void setOnAlbumClickListener(IAlbumsComponent.OnAlbumClickListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataChange() {
        mAdapter.notifyDataChange();
    }

    /**
     * Every adapter position is an album, because there is no footer, so the count is used as is.
     */
    @Override
    public List<AlbumEntity> getAlbums() {
        List<AlbumEntity> albums = new ArrayList<AlbumEntity>();
        final int COUNT = mAdapter.getCount();
        for (int i = 0; i < COUNT; i++) {
            albums.add(mAdapter.getItem(i));
        }
        return albums;
    }

    /**
     * Every page, not just the first, hides the list behind the loading panel; each view's
     * visibility is changed only when it differs.
     */
    @Override
    public void startLoadingMore(int pageIndex, int pageSize) {
        if (mLoading.getVisibility() != View.VISIBLE) {
            mLoading.setVisibility(View.VISIBLE);
        }
        if (View.GONE != mContent.getVisibility()) {
            mContent.setVisibility(View.GONE);
        }
        if (View.GONE != mEmpty.getVisibility()) {
            mEmpty.setVisibility(View.GONE);
        }
        if (View.GONE != mReloadContainer.getVisibility()) {
            mReloadContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the list again and hides the other panels, whatever the page.
     */
    @Override
    public void stopLoadingMore(int pageIndex, int pageSize) {
        if (mContent.getVisibility() != View.VISIBLE) {
            mContent.setVisibility(View.VISIBLE);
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
     * Any failed page replaces the list with the reload panel.
     */
    @Override
    public void loadingError(int pageIndex, String desc) {
        if (mReloadContainer.getVisibility() != View.VISIBLE) {
            mReloadContainer.setVisibility(View.VISIBLE);
        }
        if (View.GONE != mContent.getVisibility()) {
            mContent.setVisibility(View.GONE);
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

    class AlbumsAdapter extends ArrayAdapter<AlbumEntity> {

        public AlbumsAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        /**
         * Reuses convertView when given one, so every field below is set on each call; leaving one
         * out would show values from the album that last used the row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View v;
            if (null == convertView) {
                v = View.inflate(getContext(), R.layout.list_albums_item, null);
            } else {
                v = convertView;
            }

            AlbumEntity e = getItem(position);
            TextView label = (TextView) v.findViewById(R.id.label);

            String name = AlbumNamer.toName(e, VideoType.challel2VideoType(e.getChannelId()));
            label.setText(name);

            TextView more = (TextView) v.findViewById(R.id.more);
            int visable = View.VISIBLE;
            // The badge shows the number of new items only when it is positive; INVISIBLE keeps
            // its space, so labels line up across rows.
            if (e.getNewItems() > 0) {
                more.setText(e.getNewItems() + "");
                visable = View.VISIBLE;
            } else {
                visable = View.INVISIBLE;
            }

            more.setVisibility(visable);

            // The marker appears only on the album last watched.
            if (e.lastWatched()) {
                visable = View.VISIBLE;
            } else {
                visable = View.INVISIBLE;
            }
            v.findViewById(R.id.marker).setVisibility(visable);
            return v;
        }

        public void notifyDataChange() {
            this.notifyDataSetChanged();
        }

    }

    @Override
    public void setOnComponentScrollListener(IScrollable.OnComponentScrollListener listener) {
        mScrollableListener = listener;
    }

    @Override
    public void moveSelectionTo(int position) {
        mContent.setSelection(position);
    }

    @Override
    public int getFirstVisibleItemPosition() {
        return mContent.getFirstVisiblePosition();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    /**
     * Only SCROLL_STATE_IDLE is handled: the first visible position is passed to the scroll
     * listener, if one is set.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                int position = getFirstVisibleItemPosition();
                if (mScrollableListener != null) {
                    mScrollableListener.onScrollEnded(position);
                }
                break;
            }
            default:
                break;
        }
    }

}
