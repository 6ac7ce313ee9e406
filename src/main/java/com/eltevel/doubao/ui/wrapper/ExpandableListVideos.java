/*
 * Shows a paged video playlist as an expandable list whose groups each cover five videos, and
 * fills the groups lazily as they are drawn. The host must call setTotalCount first, which builds
 * one GroupInfo per page and attaches the adapter; addVideos then either replaces the whole list
 * or inserts one page at its slot. When a group without data is drawn, the adapter shows a loading
 * row and asks the OnLoadingListener for the next page in order, and loadingError turns that row
 * into a reload button. The full-view loading, empty and reload overlays are toggled only until
 * the first setTotalCount; after that, feedback moves into the group rows.
 */
package com.eltevel.doubao.ui.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.android.fw.R;
import com.eltevel.android.fw.model.cache.ImageResEntity;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.IImageComponentX;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.ui.IPlaylistComponent;
import com.eltevel.doubao.ui.IScrollable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandableListVideos extends FrameLayout implements
        IPlaylistComponent, AbsListView.OnScrollListener {

    private static final String TAG = ExpandableListVideos.class
            .getSimpleName();

    private ExpandableListView mEListView;
    private GroupAdapter mAdapter;
    private Button mReload;
    private View mLoading, mReloadContainer, mEmpty;

    private TextView mDate;
    /**
     * When null, clicks fall back to this view's own onVideoClick.
     */
    private IPlaylistComponent.OnVideoClickListener mlistener;
    private ILoadingComp.OnLoadingListener mLoadingListener;
    /**
     * Set by the first setTotalCount; from then on the full-view overlays are left alone and the
     * per-group rows report progress instead.
     */
    private boolean mIgnoreOverLay = false;
    private IScrollable.OnComponentScrollListener onScollListener;

    public ExpandableListVideos(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates the layout into this frame and wires up the list, the overlays and the reload
     * button; the date title starts hidden until setTitle gets a non-empty string.
     */
    private void init() {
        inflate(getContext(), R.layout.expandable_list_videos_content, this);

        mDate = (TextView) findViewById(R.id.date);
        mDate.setVisibility(View.GONE);

        mAdapter = new GroupAdapter();

        mEListView = (ExpandableListView) findViewById(R.id.list);
        mEListView.setCacheColorHint(Color.TRANSPARENT);
        // The child position is resolved through the adapter's page arithmetic; returning true
        // marks the click as consumed.
        mEListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                VideoItemEntity video = (VideoItemEntity) mAdapter.getChild(
                        groupPosition, childPosition);
                performVideoClcik(video);
                return true;
            }
        });

        mLoading = findViewById(R.id.loading);
        mEmpty = findViewById(android.R.id.empty);
        mReloadContainer = findViewById(R.id.reload_container);
        mReload = (Button) findViewById(R.id.reload);
        mReload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The full-view reload asks for page 1 with a page size of 100, independent of the
                // adapter's group size.
                performReLoad(1, 100);
            }
        });

        mEListView.setOnScrollListener(this);
    }

    /**
     * Forwards a page request to the loading listener, with the 1-based page index that the
     * adapter's group requests also use; without a listener the request is dropped.
     */
    protected void performReLoad(int pageIndex, int pageSize) {
        if (null != mLoadingListener) {
            mLoadingListener.onRequestLoadingMore(pageIndex, pageSize);
        }

    }

    public ExpandableListVideos(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableListVideos(Context context) {
        this(context, null);
    }

    @Override
    public List<VideoItemEntity> getVideos() {
        return mAdapter.getVideos();
    }

    @Override
    public void notifyDataChange() {
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addVideos(List<VideoItemEntity> videos, int pageIndex,
            int pageSize) {
        mAdapter.addVideos(videos, pageIndex, pageSize);
    }

    /**
     * Must run before addVideos or setVideos, because the adapter throws until a count is set. The
     * adapter is reattached after its groups are built, so the list queries the new group count.
     */
    @Override
    public void setTotalCount(int count) {
        if (!mIgnoreOverLay) {
            mIgnoreOverLay = true;
            showContent();
        }

        mAdapter.setTotalCount(count);
        mEListView.setAdapter(mAdapter);

    }

    @Override
    public void setVideos(List<VideoItemEntity> videos) {
        // A pageIndex of -1 swaps in the given list, trims it to whole pages and marks those pages
        // as loaded.
        mAdapter.clear();
        addVideos(videos, -1, 0);
    }

    /**
     * The registered listener takes precedence; otherwise the empty onVideoClick hook runs.
     */
    void performVideoClcik(VideoItemEntity video) {
        if (null != mlistener) {
            mlistener.onVideoClick(video);
        } else {
            onVideoClick(video);
        }
    }

    @Override
    public void onVideoClick(VideoItemEntity video) {

    }

    @Override
    public void setOnVideoClickListener(IPlaylistComponent.OnVideoClickListener listener) {
        mlistener = listener;
    }

    @Override
    public void updateImage(ImageResEntity entity) {
        mAdapter.updateImage(entity);
    }

    @Override
    public void startLoadingMore(int pageIndex, int pageSize) {
        // Before content has been shown, the spinner overlay replaces the list; each visibility is
        // written only when it differs.
        if (!mIgnoreOverLay) {
            if (View.VISIBLE != mLoading.getVisibility()) {
                mLoading.setVisibility(View.VISIBLE);
            }

            if (View.GONE != mEListView.getVisibility()) {
                mEListView.setVisibility(View.GONE);
            }

            if (View.GONE != mEmpty.getVisibility()) {
                mEmpty.setVisibility(View.GONE);
            }

            if (View.GONE != mReloadContainer.getVisibility()) {
                mReloadContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void stopLoadingMore(int pageIndex, int pageSize) {
        if (!mIgnoreOverLay) {
            showContent();
        }
    }

    protected void showContent() {
        if (View.VISIBLE != mEListView.getVisibility()) {
            mEListView.setVisibility(View.VISIBLE);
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

    @Override
    public void loadingError(int pageIndex, String desc) {
        // The failed page's group row switches to a reload button even after the full-view overlay
        // is no longer used.
        mAdapter.loadingError(pageIndex, desc);

        if (!mIgnoreOverLay) {
            if (View.VISIBLE != mReloadContainer.getVisibility()) {
                mReloadContainer.setVisibility(View.VISIBLE);
            }

            if (View.GONE != mEListView.getVisibility()) {
                mEListView.setVisibility(View.GONE);
            }

            if (View.GONE != mEmpty.getVisibility()) {
                mEmpty.setVisibility(View.GONE);
            }

            if (View.GONE != mLoading.getVisibility()) {
                mLoading.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void setOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        mLoadingListener = listener;
    }

    @Override
    public void unsetOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        // Clears the listener whichever one is passed.
        mLoadingListener = null;
    }

    @Override
    public void setTitle(String title) {
        if (null != title && title.length() > 0) {
            mDate.setText(title);
            mDate.setVisibility(View.VISIBLE);
        } else {
            mDate.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnRequestImageListener(IImageComponentX.OnRequestListener listener) {

    }

    @Override
    public void unsetOnRequestImageListener(IImageComponentX.OnRequestListener listener) {

    }

    @Override
    public void moveSelectionTo(int position) {
        if (null != mEListView) {
            // The position is a flat list position that counts both group and child rows.
            mEListView.setSelection(position);
        }
    }

    @Override
    public int getFirstVisibleItemPosition() {
        return mEListView != null ? mEListView.getFirstVisiblePosition() : 0;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reports the first visible flat position only when scrolling comes to rest, not on every
        // scroll frame.
        if (SCROLL_STATE_IDLE == scrollState && null != onScollListener) {
            onScollListener
                    .onScrollEnded(getFirstVisibleItemPosition());
        }
    }

    /**
     * Maps a flat video list onto groups of mFactor items: group g holds videos mFactor*g through
     * mFactor*g+mFactor-1, while mGroups tracks the load state of each page.
     */
    class GroupAdapter extends BaseExpandableListAdapter {

        /**
         * A value of -1 means no count has been set; assureCount rejects adds until setTotalCount
         * replaces it.
         */
        protected int mTotalVideos = -1;
        protected int mFactor = 5;
        /**
         * Thumbnails keyed by URL digest; updateImage fills this map and fillView reads it.
         */
        protected Map<String, Bitmap> mImageMap = new HashMap<String, Bitmap>();
        protected List<VideoItemEntity> mVideos = new ArrayList<VideoItemEntity>();
        protected List<GroupInfo> mGroups = new ArrayList<ExpandableListVideos.GroupInfo>();

        /**
         * Enables a log line on every getChildrenCount call.
         */
        protected static final boolean DEBUG = true;

        public GroupAdapter() {
        }

        public void loadingError(int pageIndex, String desc) {
            // pageIndex is 1-based, so page p marks group p-1; the -1 whole-list marker and pages
            // past the last group are ignored.
            if (-1 != pageIndex && pageIndex <= mGroups.size()) {
                ((GroupInfo) getGroup(pageIndex - 1)).loadState = GroupInfo.LOAD_ERROR;
                notifyDataSetChanged();
            }
        }

        public void setTotalCount(int count) {
            mTotalVideos = count;
            initGroupInfo();
        }

        public List<VideoItemEntity> getVideos() {
            return mVideos;
        }

        /**
         * Example: 12 videos with mFactor 5 give 3 groups. The loop adds 0-4 and 5-9, and the last
         * group starts at 10 with tail 12 % 5 = 2, so it ends at 11. When the total is an exact
         * multiple, tail is 0 and the last group is full size.
         */
        private void initGroupInfo() {
            int groupCount = getGroupCount();

            int index = 0;

            while (index < groupCount - 1) {
                GroupInfo g = new GroupInfo();
                g.index = index;
                g.startIndex = mFactor * index;
                g.endIndex = g.startIndex + mFactor - 1;
                mGroups.add(g);

                index++;
            }

            // 最后一组
            GroupInfo g = new GroupInfo();
            g.startIndex = mFactor * index;
            g.index = index;
            int tail = mTotalVideos % mFactor;

            g.endIndex = g.startIndex + (tail > 0 ? tail : mFactor) - 1;
            mGroups.add(g);
        }

        private void updateGroupInfo(List<VideoItemEntity> videos) {
            // Only complete pages count as loaded: 10 videos give 10 / 5 = 2, which marks groups 0
            // and 1.
            int LIMIT = videos.size() / mFactor;

            for (int i = 0; i < LIMIT; i++) {
                ((GroupInfo) getGroup(i)).loadState = GroupInfo.LOADED;
            }
        }

        private void assureCount() {
            if (mTotalVideos < 0) {
                String detailMessage = "count has not been set.";
                throw new IllegalArgumentException(detailMessage);
            }
        }

        /**
         * 把多余的数据清除。
         * 
         * 只保留 mFactor 整数倍数量的数据。
         * 
         * 
         * @param videos
         */
        protected void normalizeData(List<VideoItemEntity> videos) {
            // Example: with 12 items the limit is 12 / 5 * 5 = 10, so indices 11 and 10 are
            // removed from the end. The caller's list is changed in place.
            int limit = videos.size() / mFactor * mFactor;

            for (int i = videos.size() - 1; i >= limit; i--) {
                videos.remove(i);
            }
        }

        public void clear() {
            mVideos = new ArrayList<VideoItemEntity>();
            notifyDataSetChanged();
        }

        public void addVideos(List<VideoItemEntity> videos, int pageIndex,
                int pageSize) {
            assureCount();

            // mVideos keeps a reference to the caller's list, which normalizeData then trims.
            if (-1 == pageIndex) {
                mVideos = videos;

                normalizeData(videos);
                updateGroupInfo(videos);
            } else {
                // Inserts page pageIndex (1-based) at its slot, so page 3 with mFactor 5 goes to
                // indices 10, 11 and so on. List.add(location, ...) throws if location exceeds the
                // current size, so pages have to arrive in order after the data already held; the
                // request order in getLoadingView follows this.
                int COUNT = Math.min(videos.size(), pageSize);

                for (int i = 0; i < COUNT; i++) {
                    int location = (pageIndex - 1) * mFactor + i;
                    mVideos.add(location, videos.get(i));
                }

                ((GroupInfo) getGroup(pageIndex - 1)).loadState = GroupInfo.LOADED;
            }

            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Uses the same flat index as the group ranges; rows not yet held return null.
            int childAbsPosition = mFactor * groupPosition + childPosition;
            return childAbsPosition < mVideos.size() ? mVideos
                    .get(childAbsPosition) : null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return getCombinedChildId(groupPosition, childPosition);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int childCount = mFactor;

            // The last group holds the remainder, for example 12 % 5 = 2, or a full mFactor when
            // the total divides evenly.
            if (groupPosition == getGroupCount() - 1) {
                childCount = mTotalVideos % mFactor;

                if (childCount == 0) {
                    childCount = mFactor;
                }
            }

            GroupInfo g = (GroupInfo) getGroup(groupPosition);

            // A group without data shows a single placeholder row for the loading or reload view.
            if (g.loadState != GroupInfo.LOADED) {
                childCount = 1;
            }

            if (DEBUG) {
                TudouLog.d(ExpandableListVideos.TAG, "childCount: "
                        + childCount + "\tat groupPosition: " + groupPosition
                        + "\tmFactor: " + mFactor + "\tmTotalVideos: "
                        + mTotalVideos + "\tgroupinfo: " + g);
            }

            return childCount;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // Ceiling of mTotalVideos / mFactor: 12 gives 2 + 1 = 3 groups, and 10 gives 2.
            return mTotalVideos / mFactor + (mTotalVideos % mFactor > 0 ? 1 : 0);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return getCombinedGroupId(groupPosition);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public void updateImage(ImageResEntity entity) {
            // Stores a digest's bitmap only the first time; later updates for the same digest are
            // ignored and trigger no refresh.
            String digest = entity.getUrlDigest();

            if (!mImageMap.containsKey(digest)) {
                mImageMap.put(digest, entity.getBitmap());
                notifyDataSetChanged();
            }
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            // A new header view is built on every call; the label shows 1-based inclusive bounds,
            // such as "group: 11---> 12" for the last of 12 videos.
            TextView textV = new TextView(getContext());

            GroupInfo info = (GroupInfo) getGroup(groupPosition);

            CharSequence text = "group: " + (info.startIndex + 1) + "---> "
                    + (info.endIndex + 1);

            textV.setText(text);

            return textV;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {

            View childView = null;

            GroupInfo g = (GroupInfo) getGroup(groupPosition);

            // An unloaded group has exactly one child (see getChildrenCount), and it is drawn as
            // the status view.
            if (g.loadState != GroupInfo.LOADED) {
                childView = getLoadingView(groupPosition);
            } else {
                childView = getChildView(groupPosition, childPosition);
            }

            return childView;
        }

        protected View getLoadingView(int groupPosition) {
            View childView = inflate(getContext(),
                    R.layout.loading_reload_overlay, null);

            final GroupInfo g = (GroupInfo) mAdapter.getGroup(groupPosition);

            // A group that was never requested and one still in flight both show the spinner; only
            // LOAD_NULL may issue a request.
            if (g.loadState == GroupInfo.LOAD_NULL
                    || g.loadState == GroupInfo.LOADINGING) {
                if (g.loadState == GroupInfo.LOAD_NULL) {
                    // 如果没有提交过loading，先提交请求，再更新UI
                    // 每页接在已有视频之后：前面还有没加载的组时，先加载紧接着的那一组，这一组等它到了再提交
                    GroupInfo next = (GroupInfo) getGroup(mVideos.size() / mFactor);
                    // Marking LOADINGING stops repeated getView calls from sending the same
                    // request again; next.index + 1 converts the group to its 1-based page index.
                    if (next.loadState == GroupInfo.LOAD_NULL) {
                        performReLoad(next.index + 1, mFactor);
                        next.loadState = GroupInfo.LOADINGING;
                    }
                }

                childView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                childView.findViewById(R.id.reload_container).setVisibility(
                        View.INVISIBLE);

            } else if (GroupInfo.LOADED == g.loadState) {
                childView.findViewById(R.id.loading)
                        .setVisibility(View.INVISIBLE);
                childView.findViewById(R.id.reload_container).setVisibility(
                        View.INVISIBLE);
            } else if (GroupInfo.LOAD_ERROR == g.loadState) {
                childView.findViewById(R.id.loading)
                        .setVisibility(View.INVISIBLE);
                childView.findViewById(R.id.reload_container).setVisibility(
                        View.VISIBLE);
                childView.findViewById(R.id.reload).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Retries this group's page and switches it back to the spinner
                                // right away; the next addVideos or loadingError changes the state
                                // again.
                                performReLoad(g.index + 1, mFactor);
                                g.loadState = GroupInfo.LOADINGING;
                                GroupAdapter.this.notifyDataSetChanged();
                            }
                        });
            }

            return childView;
        }

        public View getChildView(int groupPosition, int childPosition) {
            // A fresh row is inflated on each call; if the index lies past the held videos, the
            // row stays unfilled.
            int absPosition = mFactor * groupPosition + childPosition;

            View childView = inflate(getContext(), R.layout.list_videos_item,
                    null);

            if (absPosition < mVideos.size()) {
                fillView(childView, mVideos.get(absPosition));
            }

            return childView;
        }

        protected void fillView(View v, VideoItemEntity e) {

            ((TextView) v.findViewById(R.id.label)).setText(VideoNamer
                    .toSubTitle(e, VideoType.challel2VideoType(e
                            .getContainerChannelId())));

            String digest = e.getPicUrlDigest();
            ImageView icon = (ImageView) v.findViewById(R.id.icon);

            // Until updateImage supplies the bitmap, a mutated copy of the placeholder thumbnail
            // is shown.
            if (!mImageMap.containsKey(digest)) {
                icon.setImageDrawable(getContext().getResources()
                        .getDrawable(R.drawable.video_thumbnail).mutate());
            } else {
                icon.setImageBitmap(mImageMap.get(digest));
            }

            int visiable = View.INVISIBLE;

            if (e.lastWatched()) {
                visiable = View.VISIBLE;
            }

            // The marker is visible only for the last-watched video.
            v.findViewById(R.id.marker).setVisibility(visiable);

            ((TextView) v.findViewById(R.id.title)).setText(VideoNamer.toTitle(
                    e, VideoType.challel2VideoType(e.getContainerChannelId())));
            TextView playTimes = (TextView) v.findViewById(R.id.play_times);
            playTimes.setText("" + e.getPlayTimes());
        }

    }

    /**
     * Per-group range and load state: startIndex and endIndex are inclusive 0-based video indices,
     * and index is the group position. loadState goes from LOAD_NULL to LOADINGING on request,
     * then to LOADED on addVideos or to LOAD_ERROR on loadingError, and a reload sets it back to
     * LOADINGING.
     */
    public class GroupInfo {
        int startIndex;
        int endIndex;
        int index;

        public static final int LOAD_NULL = 0;
        public static final int LOADED = 1;
        public static final int LOADINGING = 2;
        public static final int LOAD_ERROR = 3;

        int loadState = LOAD_NULL;

        @Override
        public String toString() {
            return "loadState: " + loadState;
        }
    }

    @Override
    public void setOnComponentScrollListener(IScrollable.OnComponentScrollListener listener) {
        onScollListener = listener;
    }

    @Override
    public void addFooterView(View v) {
        if (null != mEListView) {
            mEListView.addFooterView(v);
        }
    }
}
