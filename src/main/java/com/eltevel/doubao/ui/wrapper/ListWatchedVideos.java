/*
 * Shows watched-video entries in a ListView whose ArrayAdapter is the only store of the entries.
 * getVideos copies them out, and setVideos, addVideos and updateVideo change them. A tap is mapped
 * past header rows to an adapter entry and goes to the registered click listener, or to this
 * class's own empty onVideoClick when none is set. When scrolling stops, the first visible
 * position goes to the scroll listener, and moveSelectionTo jumps to a given position, so a caller
 * can keep the list place. Rows are reused views filled from each entity, with thumbnails
 * requested through ImageWorkWrapper.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.android.fw.R;
import com.eltevel.android.fw.image.ImageWorkWrapper;
import com.eltevel.android.fw.model.cache.ImageResEntity;
import com.eltevel.doubao.model.db.WatchedVideoItemEntity;
import com.eltevel.doubao.ui.IScrollable;
import com.eltevel.doubao.ui.IWatchedVideosComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * The watched videos as a list: title, last play position, source name and
 * thumbnail of each; a tap hands the entry to the click listener.
 */
public class ListWatchedVideos extends LinearLayout implements IWatchedVideosComponent,
        AbsListView.OnScrollListener {
    private static final String TAG = ListWatchedVideos.class.getSimpleName();

    private ListView mContent;
    private WatchedVideosAdapter mAdapter;
    private View mEmpty;

    private IWatchedVideosComponent.OnVideoClickListener mListener;
    private IScrollable.OnComponentScrollListener mScrollableListener;

    public ListWatchedVideos(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init();
    }

    public ListWatchedVideos(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListWatchedVideos(Context context) {
        this(context, null);
    }

    private void init() {
        // Inflated without a parent, then added with MATCH_PARENT in both directions so the
        // content fills this view.
        ViewGroup v = (ViewGroup) inflate(getContext(),
                R.layout.list_watched_videos_content, null);
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        p.gravity = Gravity.CENTER;
        this.addView(v, p);

        mContent = (ListView) this.findViewById(R.id.list);
        mEmpty = this.findViewById(android.R.id.empty);
        // The empty view is optional; when the layout has one, the ListView shows it in place of
        // rows while the adapter holds no entries.
        if (mEmpty != null) {
            mContent.setEmptyView(mEmpty);
        }

        mContent.setVerticalFadingEdgeEnabled(false);
        // Only scroll state changes are used; onScroll is left empty.
        mContent.setOnScrollListener(this);

        mAdapter = new WatchedVideosAdapter(getContext());
        mContent.setAdapter(mAdapter);
        mContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions count header rows, so with one header a tap on position 3 gives entry
                // 2; taps on headers (negative index) or footers (index at or past the count) are
                // ignored.
                int i = position - mContent.getHeaderViewsCount();
                if (i < 0 || i >= mAdapter.getCount()) {
                    return;
                }
                WatchedVideoItemEntity video = mAdapter.getItem(i);
                if (mListener != null) {
                    mListener.onVideoClick(video);
                } else {
                    onVideoClick(video);
                }
            }
        });
    }

    @Override
    public List<WatchedVideoItemEntity> getVideos() {
        // A new list holding the same entry objects, so adding to or removing from it does not
        // change what is shown.
        List<WatchedVideoItemEntity> videos = new ArrayList<WatchedVideoItemEntity>();
        final int COUNT = mAdapter.getCount();
        for (int i = 0; i < COUNT; i++) {
            videos.add(mAdapter.getItem(i));
        }
        return videos;
    }

    @Override
    public void setVideos(List<WatchedVideoItemEntity> videos) {
        // ArrayAdapter's notifyDataSetChanged turns automatic notification back on, so it is
        // switched off again here; clear then causes no redraw, and addVideos notifies once.
        mAdapter.setNotifyOnChange(false);
        mAdapter.clear();
        addVideos(videos);
    }

    @Override
    public void addVideos(List<WatchedVideoItemEntity> videos) {
        mAdapter.setNotifyOnChange(false);
        // A null list adds nothing but still notifies, so setVideos(null) shows an empty list.
        if (videos != null) {
            for (WatchedVideoItemEntity v : videos) {
                mAdapter.add(v);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateVideo(WatchedVideoItemEntity videoEntity) {
        // Entries are matched by code, so an entity without a code cannot be matched and is
        // ignored.
        if (videoEntity == null || videoEntity.getCode() == null) {
            return;
        }

        final int COUNT = mAdapter.getCount();
        for (int i = 0; i < COUNT; i++) {
            WatchedVideoItemEntity e = mAdapter.getItem(i);
            // Only the first entry with the same code is updated; with no match nothing changes
            // and no redraw happens.
            if (videoEntity.getCode().equals(e.getCode())) {
                // The same object was already changed in place and only needs a redraw; a
                // different object replaces the old one at the same index, so the row keeps its
                // place.
                if (e != videoEntity) {
                    mAdapter.setNotifyOnChange(false);
                    mAdapter.remove(e);
                    mAdapter.insert(videoEntity, i);
                }
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void setOnVideoClickListener(IWatchedVideosComponent.OnVideoClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onVideoClick(WatchedVideoItemEntity videoEntity) {
    }

    @Override
    public void updateImage(ImageResEntity imgReEntity) {
        // thumbnails are loaded by ImageWorkWrapper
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

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Reports once when scrolling comes to rest, not on every scroll step.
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

    class WatchedVideosAdapter extends ArrayAdapter<WatchedVideoItemEntity> {
        /**
         * One image worker, obtained when the adapter is built, serves every row.
         */
        private ImageWorkWrapper mImageWorker;

        public WatchedVideosAdapter(Context context) {
            // The resource id 0 is never used, because getView inflates rows itself.
            super(context, 0);
            mImageWorker = ImageWorkWrapper.getInstance(null, 0, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View v;
            // Rows are recycled, so every field is set on each call; otherwise a reused row would
            // show the previous entry's data.
            if (null == convertView) {
                v = View.inflate(getContext(), R.layout.list_watched_videos_item, null);
            } else {
                v = convertView;
            }

            WatchedVideoItemEntity e = getItem(position);

            TextView title = (TextView) v.findViewById(R.id.title);
            // The type derived from the container channel id is passed to the title builder along
            // with the entry.
            int videoType = VideoType.challel2VideoType(e.getContainerChannelId());
            title.setText(VideoNamer.toHistoryTitle(e, videoType));

            TextView lastPlayPosition = (TextView) v.findViewById(R.id.last_play_position);
            lastPlayPosition.setText(VideoNamer.toTime(e.getLastPlayPosition()));

            TextView sourceName = (TextView) v.findViewById(R.id.source_name);
            String name = e.getmSourceName();
            // A null source name shows as empty text, so a recycled row does not keep an old name.
            sourceName.setText(name == null ? "" : name);

            ImageView icon = (ImageView) v.findViewById(R.id.icon);
            mImageWorker.loadImage(e.getPicUrl(), icon);

            return v;
        }
    }
}
