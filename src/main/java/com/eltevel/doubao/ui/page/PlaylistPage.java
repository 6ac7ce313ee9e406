/*
 * Shows the paged list of videos for one album, playlist or superalbum and keeps it in step with
 * the local watch history. An album message from the dispatcher sets the source, and
 * requestMoreData sends a page request back through the dispatcher. handle receives the network
 * reply and passes it to handleResponse, which merges the videos, advances mPageNumber2Fetch and
 * snapshots state for restoring after a configuration change. Resume, refresh and sort messages
 * reset paging to page 1. Clicks are written to the watch database and passed on as a play
 * message.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.model.ambassador.impl.AbsResponse;
import com.eltevel.android.fw.model.ambassador.impl.TudouHttpClient;
import com.eltevel.android.fw.model.cache.ImageResEntity;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.NonConfInstanceContainer;
import com.eltevel.doubao.activity.SourceTypeUtill;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.api.Protocol;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.doubao.model.db.IProviderPolicy;
import com.eltevel.doubao.model.db.ProviderImpl;
import com.eltevel.doubao.model.db.WatchedVideoItemEntity;
import com.eltevel.doubao.model.entity.AlbumEntity;
import com.eltevel.doubao.model.entity.AlbumItemReqEntity;
import com.eltevel.doubao.model.entity.AlbumItemResEntity;
import com.eltevel.doubao.model.entity.GetPlaylistReqEntity;
import com.eltevel.doubao.model.entity.GetPlaylistResEntity;
import com.eltevel.doubao.model.entity.ImageReqEntity;
import com.eltevel.doubao.model.entity.NewerVideosEntity;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.IImageComponentX;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.ui.IScrollable;
import com.eltevel.doubao.ui.ISortComponent;
import com.eltevel.doubao.ui.wrapper.AlbumNamer;
import com.eltevel.doubao.ui.wrapper.VideoType;
import com.eltevel.doubao.util.CPUFeature;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A MsgHandler, so it both sends requests through MsgDispatcher.rootHandle and receives the
 * replies; canHandle must list every code that handle acts on.
 */
public class PlaylistPage extends PlaylistComponent implements MsgHandler {
    private static final boolean AUTO_UPDATE = true;
    public static final boolean DEBUG_RESTOR_NON_INS = false;
    public static final boolean DEBUG_IMAGE = false, DEBUG_LOADING_MORE = false;
    /**
     * Minimum gap before a resume triggers an automatic reload: 3 × 3600 × 1000 = 10,800,000 ms,
     * which is three hours.
     */
    private static final long AUTO_UPDATE_DELAY = 3 * 3600 * 1000;
    private static final int PAGE_SIZE = 100;
    private static final String TAG = PlaylistPage.class.getSimpleName();

    private MsgDispatcher mDispatcher;
    private WatchedVideoItemEntity mLastWatchedVideo;
    /**
     * mTotalCount and mPageCount stay at -1 until the first reply arrives, so hasMore is false
     * until then (0 <= -1 fails).
     */
    private int mPageSize = PAGE_SIZE, mTotalCount = -1, mPageCount = -1, mPageNumber2Fetch = 0;
    private ISortComponent.ISortCriterion mSort;
    private String mPlaylistCodeForAblum;
    private boolean mHasPaused, mHasExposed;
    private int mPosition, mFirstVisibleposition;
    private static boolean FORCE_TRANS_CODEC = false;
    private AlbumEntity mAlbum;
    /**
     * Snapshot from saveCurrentState, handed back through CODE_FW_SAVE_NON_INS_STATE and used up
     * by the next album message. The slots are 0 album, 1 videos, 2 total, 3 page count, 4 next
     * page, 5 sort, 6 album playlist code, 7 first visible position.
     */
    private Object[] mNonConf;
    private IProviderPolicy mDbProvider;

    public String mChannelId;

    /**
     * Static, so every instance shares it and sees the same last update time; it starts at 0, so
     * the first resume after a pause always passes the delay check.
     */
    private static long sLastSuccessfulUpdateTime;

    public PlaylistPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PlaylistPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaylistPage(Context context) {
        this(context, null);
    }

    /**
     * Wires the listeners and loads the last watched video before any album is known; the
     * constructors call this, so no data is requested here because mAlbum is still null.
     */
    void init() {
        // Default sort is ascending with an empty sortBy, which is what requestMoreData sends
        // until a CODE_SORT_VIDEOS message replaces it.
        mSort = new SortComponent.SortItem.SortCriterion();
        mSort.setDesc(false);
        mSort.setSortBy("");

        mDispatcher = MsgDispatcher.getInstance();

        mDbProvider = ProviderImpl.getInstance(getContext().getApplicationContext());
        mLastWatchedVideo = new WatchedVideoItemEntity();

        setOnLoadingListener(new ILoadingComp.OnLoadingListener() {

            @Override
            public void onRequestLoadingMore(int pageIndex, int pageSize) {
                // Zero or negative arguments from the loading component fall back to the next page
                // to fetch and PAGE_SIZE.
                requestMoreData(mSort, pageIndex > 0 ? pageIndex : mPageNumber2Fetch, pageSize > 0 ? pageSize : PAGE_SIZE);
            }

            @Override
            public boolean hasMore() {
                // Pages are 1-based and mPageNumber2Fetch points one past the last page received,
                // so with 3 pages the list has more until it reaches 4.
                return mPageNumber2Fetch <= mPageCount;
            }
        });

        updateLastWatchedVideo();

        startLoadingMore(mPageNumber2Fetch, mPageSize);

        // listener of image request
        setOnRequestImageListener(new IImageComponentX.OnRequestListener() {

            @Override
            public void onRequestLoadingImage(String url) {
                // The image reply comes back as a CODE_GET_IMAGE network message and is applied in
                // handle through updateImage.
                ImageReqEntity imageReqEntity = new ImageReqEntity();
                imageReqEntity.setUrls(url);
                Msg m = new Msg(IMsg.CATEGORY_NETWORK, Protocol.CODE_GET_IMAGE, imageReqEntity);
                MsgDispatcher.getInstance().rootHandle(PlaylistPage.this, m);
            }
        });

        if (!App.getInstance().isReleaseMode() && new CPUFeature().getNeonSupprted() != 1) {
        }
        setOnComponentScrollListener(new IScrollable.OnComponentScrollListener() {
            @Override
            public void onScrollEnded(int firstIndex) {
                // The saved scroll position goes into the state snapshot and is restored through
                // moveSelectionTo when the album is shown again.
                mFirstVisibleposition = firstIndex;
                saveCurrentState();
            }
        });

    }

    /**
     * Reads the first row of the last-watched query into mLastWatchedVideo; when there is no row
     * it swaps in an empty entity, so a code from an earlier call never lingers.
     */
    private void updateLastWatchedVideo() {
        // find the last watched video
        boolean updated = false;
        Cursor c = mDbProvider.queryLastWatchedVideos();
        if (c.moveToFirst() && !c.isAfterLast()) {
            String playlistCode = c.getString(c.getColumnIndex("playlistCode"));
            String code = c.getString(c.getColumnIndex("itemCode"));
            mLastWatchedVideo.setPlaylistCode(playlistCode);
            mLastWatchedVideo.setCode(code);
            updated = true;
        }
        if (c != null) {
            c.close();
        }

        if (!updated) {
            mLastWatchedVideo = new WatchedVideoItemEntity();
        }
    }

    /**
     * Builds the play queue for a clicked video: everything from the head of the list up to and
     * including the clicked one. Album and superalbum lists are first sorted in place by numeric
     * id, newest first, so ids 3,1,2 become 3,2,1, and clicking 2 gives [3,2]. A video not in the
     * list gives indexOf -1 and an empty subList.
     */
    private NewerVideosEntity filterVideos(VideoItemEntity video) {
        List<VideoItemEntity> list = getVideos();

        if (mAlbum != null
                && (SourceTypeUtill.sourceType2Id("album") == mAlbum.getType() || SourceTypeUtill
                        .sourceType2Id("superalbum") == mAlbum.getType())) {
            Collections.sort(list, new Comparator<VideoItemEntity>() {

                @Override
                public int compare(VideoItemEntity lhs, VideoItemEntity rhs) {
                    // Ids must parse as integers; a non-numeric id throws NumberFormatException
                    // out of the sort.
                    return Integer.parseInt(rhs.getId()) - Integer.parseInt(lhs.getId());
                }
            });
        }

        NewerVideosEntity entity = new NewerVideosEntity();
        entity.mVideos = list.subList(0, list.indexOf(video) + 1);
        return entity;
    }

    /**
     * Marks the video watched, sends CODE_PLAY_BY_TS with the queue from filterVideos, then
     * records the click in both the watched table and the last-watched table, keeping any playback
     * position already stored.
     */
    @Override
    public void onVideoClick(VideoItemEntity video) {
        video.setHasWatched(true);
        if (mAlbum != null) {
            video.setPlaylistCode(mAlbum.getPlaylistCode());
        }

        mDispatcher
                .rootHandle(this, new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_PLAY_BY_TS,
                        filterVideos(video)));

        // 加入最近记录
        int positon = 0;
        Cursor c = mDbProvider.queryWatchedVideo(video.getCode());
        // A stored position is reused only when exactly one row matches the code; otherwise
        // playback starts from 0.
        if (c != null && c.getCount() == 1 && c.moveToFirst()) {
            positon = c.getInt(c.getColumnIndex("lastPlayPosition"));
        }
        if (c != null) {
            c.close();
        }

        WatchedVideoItemEntity watch = new WatchedVideoItemEntity();
        watch.fillWitchVideo(video);
        watch.setLastWatchTime(System.currentTimeMillis());
        watch.setLastWatchPosition(positon);

        mDbProvider.insertWatchedVideo(watch);
        mDbProvider.insertLastWatchedVideo(watch);

        FlurryUtil.logEvent("VIDEO_CLICKED");
        FlurryUtil.logEvent("VIDEO_CLICKED_FROM_VIDEOLIST");
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public boolean canHandle(IMsg msg) {
        boolean canHandle;
        int code = msg.getCode();
        // Local codes are UI and lifecycle events; every other category is treated as a network
        // reply.
        if (IMsg.CATEGORY_LOCAL == msg.getCategory()) {
            canHandle = Msg.CODE_VIEW_VIDEOS_BY_ALBUM == code
                    || Msg.CODE_REFRESH_VIDOES == code
                    || Msg.CODE_FW_ACTIVITY_ON_RESUME == code
                    || Msg.CODE_FW_ACTIVITY_ON_PAUSE == code
                    || Msg.CODE_FW_SAVE_NON_INS_STATE == code
                    || Msg.CODE_SORT_VIDEOS == code;
        } else {
            canHandle = Protocol.CODE_GET_PLAYLIST_ITEMS == code
                    || Protocol.CODE_GET_ALBUM_ITEMS == code
                    || Protocol.CODE_GET_IMAGE == code;
        }
        return canHandle;
    }

    @Override
    public boolean handle(IMsg msg, int direction) {
        boolean handled = false;
        int code = msg.getCode();
        if (IMsg.CATEGORY_LOCAL == msg.getCategory()) {
            if (Msg.CODE_VIEW_VIDEOS_BY_ALBUM == code) { // album
                // The album is taken from the message first but is overwritten from the snapshot
                // when one exists.
                mAlbum = (AlbumEntity) msg.getData();
                // With no snapshot, paging restarts at page 1 and the first page is requested.
                if (mNonConf == null) {
                    mPageNumber2Fetch = 1;
                    mPageSize = PAGE_SIZE;
                    String title = "";
                    if (mAlbum != null) {
                        title = AlbumNamer.toName(mAlbum,
                                VideoType.challel2VideoType(mAlbum.getChannelId()));
                    }
                    setTitle(title);
                    requestMoreData(mSort, mPageNumber2Fetch, PAGE_SIZE);
                } else {
                    // set loading
                    startLoadingMore(mPageNumber2Fetch, mPageSize);

                    mAlbum = (AlbumEntity) mNonConf[0];
                    String title = "";
                    if (mAlbum != null) {
                        title = AlbumNamer.toName(mAlbum,
                                VideoType.challel2VideoType(mAlbum.getChannelId()));
                    }
                    setTitle(title);
                    mTotalCount = (Integer) mNonConf[2];
                    mPageCount = (Integer) mNonConf[3];
                    mPageNumber2Fetch = (Integer) mNonConf[4];
                    mSort = (ISortComponent.ISortCriterion) mNonConf[5];
                    mPlaylistCodeForAblum = (String) mNonConf[6];
                    mFirstVisibleposition = (Integer) mNonConf[7];

                    // set total count
                    setTotalCount(mTotalCount);

                    // set data
                    handleResponse((List<VideoItemEntity>) mNonConf[1], -1, 0, true);

                    // Runs after handleResponse so the restored rows already exist when the
                    // selection moves.
                    if (mFirstVisibleposition > 0) {
                        moveSelectionTo(mFirstVisibleposition);
                    }

                    // Cleared so that a later album message loads fresh data instead of restoring
                    // again.
                    mNonConf = null;
                }
                handled = true;
            } else if (Msg.CODE_FW_ACTIVITY_ON_PAUSE == code) {
                mHasPaused = true;
                handled = true;
            } else if (Msg.CODE_FW_ACTIVITY_ON_RESUME == code) {
                // Re-reads the last watched video, since playback on another screen may have
                // changed it, and re-flags the current rows.
                updateLastWatchedVideo();
                String itemCode = mLastWatchedVideo.getCode();
                List<VideoItemEntity> videos = getVideos();

                if (itemCode != null && itemCode.length() > 0) {
                    for (VideoItemEntity video : videos) {
                        if (itemCode.equals(video.getCode())) {
                            video.setLastWatched(true);
                        } else {
                            video.setLastWatched(false);
                        }
                    }
                } else {
                    for (VideoItemEntity video : videos) {
                        video.setLastWatched(false);
                    }
                }
                notifyDataChange();

                // AUTO UPDATE
                long time = System.currentTimeMillis();
                // Reloads only after a real pause and when more than AUTO_UPDATE_DELAY has passed;
                // the shared timestamp is set at once, so other instances do not reload again
                // straight away.
                if (mHasPaused && AUTO_UPDATE && (time - sLastSuccessfulUpdateTime > AUTO_UPDATE_DELAY)) {
                    autoUpdate();
                    sLastSuccessfulUpdateTime = time;
                }
                handled = true;
            } else if (Msg.CODE_REFRESH_VIDOES == code) {
                autoUpdate();
                handled = true;
            } else if (Msg.CODE_FW_SAVE_NON_INS_STATE == code) {
                @SuppressWarnings("unchecked")
                Map<String, Object> nonConf = (Map<String, Object>) msg.getData();
                // The map holds snapshots for several components keyed by tag; this one only takes
                // its own entry.
                if (nonConf.containsKey(TAG)) {
                    mNonConf = (Object[]) nonConf.get(TAG);
                }
                handled = true;
            } else if (Msg.CODE_SORT_VIDEOS == code) {
                ISortComponent.ISortCriterion criterion = (ISortComponent.ISortCriterion) msg.getData();
                // A new sort invalidates all pages, so the list is emptied and page 1 is requested
                // again.
                mPageNumber2Fetch = 1;
                mSort = criterion;
                setVideos(new ArrayList<VideoItemEntity>());
                requestMoreData(mSort, mPageNumber2Fetch, mPageSize);
                handled = true;
            }

        } else {
            if (Protocol.CODE_GET_PLAYLIST_ITEMS == code) {
                Response response = (Response) msg.getData();

                // 视频列表
                GetPlaylistResEntity list = (GetPlaylistResEntity) response.getData();

                List<VideoItemEntity> videos = list.getVideos();

                // The total is taken from the first reply only; later pages do not change it.
                if (mTotalCount < 0) {
                    mTotalCount = list.getTotalCount();
                    setTotalCount(mTotalCount);
                }

                syncVideoWatchedState(videos);

                // mChannelId is set by requestMoreData for playlist sources, so every video from
                // that source is stamped with it.
                if (mChannelId != null && mChannelId.length() > 0) {
                    TudouLog.i(TAG, "set container channelId: " + mChannelId);
                    for (VideoItemEntity v : videos) {
                        v.setContainerChannelId(mChannelId);
                    }
                } else {
                    TudouLog.e(TAG, "no container channel id yet.");
                }

                // The page count is refreshed on each reply, which moves the hasMore limit.
                mPageCount = list.getPageCount();
                int pageIndex = list.getPageNumber();
                int pageSize = list.getPageSize();
                handleResponse(videos, pageIndex, pageSize, false);

                sLastSuccessfulUpdateTime = System.currentTimeMillis();

                handled = true;
            } else if (Protocol.CODE_GET_ALBUM_ITEMS == code) {
                Response response = (Response) msg.getData();
                // 视频列表
                AlbumItemResEntity list = (AlbumItemResEntity) response.getData();
                List<VideoItemEntity> videos = list.getVideos();

                if (mTotalCount < 0) {
                    mTotalCount = list.getTotalCount();
                    setTotalCount(mTotalCount);
                }

                syncVideoWatchedState(videos);

                // Album replies are stamped with the album's own channel id, so this path needs
                // mAlbum to be set.
                for (VideoItemEntity v : videos) {
                    v.setContainerChannelId(mAlbum.getChannelId());
                }

                mPageCount = list.getPageCount();
                int pageIndex = list.getPageNumber();
                int pageSize = list.getPageSize();
                handleResponse(videos, pageIndex, pageSize, false);

                sLastSuccessfulUpdateTime = System.currentTimeMillis();

                handled = true;
            } else if (Protocol.CODE_GET_IMAGE == code) {
                // Image
                AbsResponse response = (AbsResponse) msg.getData();
                ImageResEntity image = (ImageResEntity) response.getData();
                updateImage(image);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Loads every watched item code into a list and then checks each video against it, so the cost
     * grows with videos × watched codes. When there are no watched rows, no flag is changed.
     */
    private void syncVideoWatchedState(List<VideoItemEntity> videos) {
        Cursor cursor = mDbProvider.queryWatchedVideos();
        List<String> watchedVideoCodes;
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            watchedVideoCodes = new ArrayList<String>();
            String code;
            do {
                code = cursor.getString(cursor.getColumnIndex(("itemCode")));
                watchedVideoCodes.add(code);
            } while (cursor.moveToNext());

            for (VideoItemEntity v : videos) {
                code = v.getCode();
                for (String itemCode : watchedVideoCodes) {
                    if (code.equals(itemCode)) {
                        v.setHasWatched(true);
                        break;
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Restarts paging at page 1; handleResponse then replaces the list rather than appending to
     * it.
     */
    private void autoUpdate() {
        mPageNumber2Fetch = 1;
        requestMoreData(mSort, 1, PAGE_SIZE);
    }

    /**
     * Sends this page's state to the dispatcher under TAG as a NonConfInstanceContainer; the array
     * order is the slot layout read back in handle.
     */
    private void saveCurrentState() {
        Msg nonConfMsg = new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_FW_RETAIN_NON_INS_STATE,
                new NonConfInstanceContainer(TAG, new Object[] { mAlbum, getVideos(),
                        mTotalCount, mPageCount, mPageNumber2Fetch, mSort, mPlaylistCodeForAblum,
                        mFirstVisibleposition }));
        MsgDispatcher.getInstance().rootHandle(PlaylistPage.this, nonConfMsg);
    }

    /**
     * Applies a page of videos. It sets last-watched and container source type flags, replaces the
     * list for page 1 or a restore (-1) and appends any other page. It stops the loading indicator
     * except on restore, moves to the next page and saves state.
     */
    protected void handleResponse(final List<VideoItemEntity> videos, int pageIndex, int pageSize,
            boolean restoreFormNonConf) {
        // Joins the ids with commas and drops the trailing one: ids 7 and 9 give "7,9," and then
        // "7,9". An empty list would make substring(0, -1) throw.
        if (FORCE_TRANS_CODEC) {
            String ids = "";
            for (VideoItemEntity v : videos) {
                ids += v.getId() + ",";
            }
            ids = ids.trim();
            ids = ids.substring(0, ids.length() - 1);
            new TransferCodecAsyncTask().execute(ids);
        }

        String itemCode = mLastWatchedVideo.getCode();
        if (itemCode != null && itemCode.length() > 0) {
            for (VideoItemEntity video : videos) {
                if (itemCode.equals(video.getCode())) {
                    video.setLastWatched(true);
                } else {
                    video.setLastWatched(false);
                }
                // Reads mAlbum, so a reply arriving with no album set throws here.
                video.setmContainerSourceType(mAlbum.getType());
            }
        } else {
            for (VideoItemEntity video : videos) {
                video.setLastWatched(false);
                video.setmContainerSourceType(mAlbum.getType());
            }
        }

        // Page index -1 marks a restore from the snapshot; both it and page 1 start a fresh list.
        if (-1 == pageIndex || 1 == pageIndex) {
            setVideos(videos);
        } else {
            addVideos(videos, pageIndex, pageSize);
        }

        if (!restoreFormNonConf) {
            stopLoadingMore(pageIndex, pageSize);
        }

        // Also runs on restore, so the restored next-page number is advanced by one.
        mPageNumber2Fetch++;
        saveCurrentState();

        // The exposure event is logged once for each instance, on the first page applied.
        if (mHasExposed == false) {
            mHasExposed = !mHasExposed;
            FlurryUtil.logEvent("VIDEOLIST_EXPOSED");
        }
    }

    /**
     * Finds the page number of the failed request in its request entity, so the loading component
     * can mark that page as failed with the error text.
     */
    @Override
    public void onError(IMsg errorMsg) {
        TudouLog.e(TAG, "onError(errorMsg: " + errorMsg + ")");
        Response res = (Response) errorMsg.getData();

        int code = res.getCode();
        if (code == Protocol.CODE_GET_PLAYLIST_ITEMS) {
            GetPlaylistReqEntity req = (GetPlaylistReqEntity) res.getRequest().getData();
            IResponse.IError error = res.getError();
            loadingError(req.getPageNumber(), error.getDesc());
        } else if (code == Protocol.CODE_GET_ALBUM_ITEMS) {
            AlbumItemReqEntity req = (AlbumItemReqEntity) res.getRequest().getData();
            IResponse.IError error = res.getError();
            loadingError(req.getPageNumber(), error.getDesc());
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Picks the request type from the album source type and sends it. Album and superalbum use the
     * album-items request and the rest the playlist request; both go through the dispatcher and
     * come back in handle or onError.
     */
    protected void requestMoreData(ISortComponent.ISortCriterion criterion, int pageIndex, int pageSize) {
        if (mAlbum == null) {
            TudouLog.e(TAG, "no ablum info.");
            return;
        }
        int sourceType = mAlbum.getType();

        if (pageIndex == 1) {
            if (sourceType == SourceTypeUtill.sourceType2Id("album")) {
            }
        }

        // A playlist code already resolved for an album takes priority; a playlist with no code
        // falls back to the album id.
        String playlistCode = mAlbum.getPlaylistCode();
        if (sourceType == SourceTypeUtill.sourceType2Id("album")
                && mPlaylistCodeForAblum != null) {
            playlistCode = mPlaylistCodeForAblum;
        } else if (sourceType == SourceTypeUtill.sourceType2Id("playlist")
                && (playlistCode == null || playlistCode.length() == 0)) {
            String id = mAlbum.getId();
            TudouLog.i(TAG, "use id instead of playlistcode. id: " + id + "\tplaylistCode: "
                    + playlistCode);
            playlistCode = id;
        }

        if (sourceType == SourceTypeUtill.sourceType2Id("playlist")
                || sourceType == SourceTypeUtill.sourceType2Id("playlist")) {
            // Later stamped onto each video of the playlist reply as its container channel id.
            mChannelId = "X-ugc";
        }

        if (playlistCode == null || playlistCode.length() == 0) {
            TudouLog.w(TAG, "invalid playlistcode: " + playlistCode);
        }

        GetPlaylistReqEntity data = new GetPlaylistReqEntity();
        data.setPageNumber(pageIndex);
        data.setPageSize(pageSize);
        data.setPlaylistCode(playlistCode);
        data.setSortBy(criterion.getSortBy());
        // The sort direction becomes a one-letter order code on the playlist request; the
        // album-items request carries no sort at all.
        data.setOrderBy(criterion.isDesc() ? "a" : "d");

        Msg msg = new Msg(IMsg.CATEGORY_NETWORK, Protocol.CODE_GET_PLAYLIST_ITEMS, data);

        // Replaces the playlist message built above, so for these types only the album id and the
        // paging fields are sent.
        if (sourceType == SourceTypeUtill.sourceType2Id("superalbum")
                || sourceType == SourceTypeUtill.sourceType2Id("album")) {
            AlbumItemReqEntity albumItemReq = new AlbumItemReqEntity();
            albumItemReq.setAlbumId(mAlbum.getId());
            albumItemReq.setPageNumber(pageIndex);
            albumItemReq.setPageSize(pageSize);
            msg = new Msg(IMsg.CATEGORY_NETWORK, Protocol.CODE_GET_ALBUM_ITEMS, albumItemReq);
        }

        MsgDispatcher.getInstance().rootHandle(PlaylistPage.this, msg);
        // Shows loading for the stored next page and page size, not for the arguments of this
        // call.
        startLoadingMore(mPageNumber2Fetch, mPageSize);
    }

    /**
     * Left empty on purpose, so the list shows no footer view.
     */
    @Override
    public void addFooterView(View v) {
    }

    /**
     * Looks up an album's playlist code and channel id over HTTP on a background thread, then
     * requests the album's current page with that code.
     */
    class AlbumInfoGet extends AsyncTask<String, String, String> {
        private static final boolean DEBUG = false;
        private final String TAG = AlbumInfoGet.class.getSimpleName();

        /**
         * Connect and socket timeouts, both 3000 ms, set on each GET.
         */
        private int mConnTimeOut = 3000;

        private int mSOTimeOut = 3000;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String url = "http://api.videosite.example/v5/album.info.get/3/YOUR_APP_KEY/json/?ids=";
            String id = params[0];
            String code = "";
            String uri = url + id;
            HttpClient client = TudouHttpClient.getHttpClient();
            HttpGet get = new HttpGet(uri);

            get.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, mConnTimeOut);
            get.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, mSOTimeOut);
            try {
                TudouLog.d(TAG, "uri: " + uri);

                HttpResponse res = client.execute(get);
                int statusCode = res.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {

                    // The body is decoded as UTF-8 and parsed as JSON; the first element of
                    // multiResult.results holds both fields.
                    String entityStr = EntityUtils.toString(res.getEntity(), "UTF-8");
                    JSONObject json = new JSONObject(entityStr);

                    code = json.getJSONObject("multiResult").getJSONArray("results")
                            .getJSONObject(0).getString("playlistCode");

                    TudouLog.d(TAG, "code: " + code);

                    // Written on the background thread; requestMoreData later writes the same
                    // field on the UI thread.
                    mChannelId = json.getJSONObject("multiResult").getJSONArray("results")
                            .getJSONObject(0).getString("channelId");

                    TudouLog.d(TAG, "channelId: " + mChannelId);
                } else {
                    TudouLog.e(
                            TAG,
                            "statusCode: " + statusCode + "\treason: "
                                    + res.getStatusLine().getReasonPhrase());
                }

            } catch (ClientProtocolException e) {
                TudouLog.e(TAG, "ClientProtocolException", e);
            } catch (IOException e) {
                TudouLog.e(TAG, "IOException", e);
            } catch (JSONException e) {
                TudouLog.e(TAG, "JSONException", e);
            }
            // Any network, status or JSON failure leaves the empty string, which onPostExecute
            // treats as a failure.
            return code;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread: a code stores the playlist code and requests the next page,
            // and an empty result marks that page as failed.
            if (result != null && result.length() > 0) {
                mPlaylistCodeForAblum = result;
                requestMoreData(mSort, mPageNumber2Fetch, PAGE_SIZE);
            } else {
                TudouLog.e(TAG, "invalid code@@@");
                loadingError(mPageNumber2Fetch, "fetch playlistcode for album.");
            }

            super.onPostExecute(result);
        }

    }

}
