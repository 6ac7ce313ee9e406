/*
 * Shows a list of albums fetched through the message dispatcher, and tracks for each playlist code
 * how many items its album had and how many are new since the user last looked. On
 * CODE_VIEW_ALBUMES it either loads those counts from the playlist table and sends a network
 * request, or restores the counts and the album list from state retained across a configuration
 * change. Network responses go through handleResponse, which compares the server counts with the
 * stored ones, writes changes back to the database, marks the last watched album and then fills or
 * extends the list. The state is re-sent for retention after each response and at each scroll end,
 * and a resume that follows a pause can start a refresh.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;

import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.model.ambassador.impl.AbsResponse;
import com.eltevel.android.fw.model.cache.ImageResEntity;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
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
import com.eltevel.doubao.model.entity.PlaylistEntity;
import com.eltevel.doubao.model.entity.SearchAlbumReqEntity;
import com.eltevel.doubao.model.entity.SearchAlbumResEntity;
import com.eltevel.doubao.model.entity.SuperAlbumReqEntity;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.ui.IScrollable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专辑页，从服务器获得显示的数据
 */
public class AlbumsPage extends AlbumsComponent implements MsgHandler {

  private static final String TAG = AlbumsPage.class.getSimpleName();

  private static final boolean DEBUG_NEW_ITEMS = false;

  private static final boolean DEBUG_RESTORE_STATE = false;

  // 参数变量，表示是否自动更新
  private static final boolean AUTO_UPDATE = true;

  private static final boolean DEBUG = true;

  /**
   * Three hours in milliseconds: 3 × 60 × 60 × 1000 = 10,800,000. A resume refreshes only when the
   * last successful update is older than this.
   */
  private static final long AUTO_UPDATE_DELAY = 3L * 60 * 60 * 1000;

  private static final String SHARE_PREF_NAME = "pref";

  /**
   * Read from shared preferences for each super album. It stays true until handleResponse has run
   * once for that album, and while it is true, playlists not seen before are not counted as new.
   */
  private boolean mFirstTime;

  /**
   * Prefix of the preference key; genPrefKey appends a space and the super album id.
   */
  private static final String KEY_FIRST_TIME = "key_first_time";

  // 请求网络数据时的当前页
  private int mPageNumber = 1;

  //保存从服务器获得的所有的Album数据
  private List<AlbumEntity> mAlbums;

  /**
   * Holds the playlist code and item code of the most recent watched row. It is replaced by an
   * empty entity when the database has none.
   */
  private WatchedVideoItemEntity mLastWatchedVideo;

  private IProviderPolicy mDbProvider;

  /**
   * Request sent for the album list. Only CODE_VIEW_ALBUMES sets it, so requests and genPrefKey
   * depend on that message arriving first.
   */
  private SuperAlbumReqEntity mSuperAlbumReq;

  private SearchAlbumReqEntity mSearch;

  /**
   * Index of the first visible row. It is saved at scroll end, restored from retained state and
   * applied again after each response.
   */
  private int mFirstVisibleItemPosition;

  // 每个专辑（按playlistCode）的节目数
  private Map<String, Integer> mHistoryPlaylistItemCountMap;

  // 每个专辑（按playlistCode）的新节目数，原始数值来源于DB中的Playlist
  private Map<String, Integer> mHistoryPlaylistNewItemMap;

  /**
   * Retained state handed in by CODE_FW_SAVE_NON_INS_STATE: the albums, the item count map, the
   * new item map and the first visible position, in the order saveCurrentState builds them. It is
   * cleared once used.
   */
  private Object[] mNonConf;

  /**
   * Set at the first pause, so the first resume never starts an automatic update.
   */
  private boolean mHasPaused;

  // 上一次更新AlbumList对应的时间
  private static long sLastSuccessfulUpdateTime;

  public AlbumsPage(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public AlbumsPage(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AlbumsPage(final Context context) {
    this(context, null);
  }

  /**
   * 初始化和UI相关的信息
   */
  protected void init(final Context context) {
    // 初始化播放列表
    mAlbums = new ArrayList<AlbumEntity>();

    // Load-more requests ignore the given page index and size and resend the super album request.
    setOnLoadingListener(new ILoadingComp.OnLoadingListener() {

      @Override
      public void onRequestLoadingMore(final int pageIndex, final int pageSize) {

        requestMoreData();
      }

      public boolean hasMore() {
        return false;
      }
    });

    setOnComponentScrollListener(new IScrollable.OnComponentScrollListener() {

      @Override
      public void onScrollEnded(final int firstIndex) {
        // At scroll end the first visible row is recorded and the whole state is re-sent for
        // retention, so a configuration change restores the same position.
        mFirstVisibleItemPosition = firstIndex;

        saveCurrentState();
      }
    });

    mDbProvider = ProviderImpl.getInstance(context.getApplicationContext());
    mLastWatchedVideo = new WatchedVideoItemEntity();
  }

  /**
   * 获得数据库中保存的最后一个节目
   */
  private void updateLastWatchedVideo() {
    boolean updated = false;

    final Cursor c = mDbProvider.queryLastWatchedVideos();
    // Only the first row is read. When the query returns no rows, updated stays false and the
    // field is reset below.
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

  @Override
  public void onAlbumClick(final AlbumEntity album) {
    // The album is dispatched so its videos are shown. Its new item count is then cleared in the
    // list, in the in-memory map and in the playlist table, so the next response does not bring
    // the badge back.
    IMsg msg = new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_VIEW_VIDEOS_BY_ALBUM, album);
    MsgDispatcher.getInstance().rootHandle(this, msg);

    final PlaylistEntity playlist = new PlaylistEntity();
    String playlistCode = album.getPlaylistCode();
    int count = album.getPlaylistCount();
    playlist.setPlaylistCode(playlistCode);
    playlist.setItemCount(count);

    // 新的节目数目清空
    album.setNewItems(0);

    this.notifyDataChange();

    mHistoryPlaylistNewItemMap.put(playlistCode, 0);

    // 把播放信息存入Playlist的表中
    mDbProvider.insertOrUpdatePlaylist(playlist);

    FlurryUtil.logEvent("ALBUMLIST_CLICKED");
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  /**
   * 请求更多的数据
   */
  private void autoUpdate() {
    requestMoreData();
  }

  /**
   * 发送消息开启网络访问以获取更多的数据
   */
  protected void requestMoreData() {
    // 获取元数据专辑信息

    IMsg msg = new Msg(IMsg.CATEGORY_NETWORK, Protocol.CODE_GET_SUPER_ALBUM, mSuperAlbumReq);
    // The result comes back later through handle under Protocol.CODE_GET_SUPER_ALBUM, or through
    // onError. handleResponse stops the loading indicator started here.
    MsgDispatcher.getInstance().rootHandle(this, msg);

    this.startLoadingMore(mPageNumber, 0);
  }

  @Override
  protected String getLogTag() {
    return TAG;
  }

  @Override
  public boolean canHandle(final IMsg msg) {
    // Local messages are accepted only for the album view, search, refresh, lifecycle and state
    // codes. Messages of any other category are accepted only for the album and image protocol
    // codes.
    final int code = msg.getCode();

    boolean can = false;

    if (msg.getCategory() == IMsg.CATEGORY_LOCAL) {
      if (Msg.CODE_SEARCH_ALBUM == code || Msg.CODE_FW_ACTIVITY_ON_RESUME == code ||
          Msg.CODE_FW_ACTIVITY_ON_PAUSE == code || Msg.CODE_VIEW_ALBUMES == code || Msg.CODE_FW_SAVE_NON_INS_STATE == code || Msg.CODE_REFRESH_ALBUM == code) {
        can = true;
      }
    } else if (Protocol.CODE_SEARCH_ALBUM == code || Protocol.CODE_GET_SUPER_ALBUM == code ||
        Protocol.CODE_GET_IMAGE == code) {
      can = true;
    }

    return can;
  }

  @Override
  public boolean handle(IMsg msg, int direction) {
    boolean handled = false;

    final int code = msg.getCode();
    // 请求最初的Album数据
    if (IMsg.CATEGORY_LOCAL == msg.getCategory()) {
      if (Msg.CODE_VIEW_ALBUMES == code) {
        mSuperAlbumReq = (SuperAlbumReqEntity) msg.getData();
        // The first-time flag defaults to true when no preference exists yet for this super album
        // id.
        mFirstTime = this.getContext().getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE)
            .getBoolean(genPrefKey(), true);

        // 显示“正在加载”的进度条
        this.startLoadingMore(mPageNumber, 0);

        // Without retained state, the counts come from the database and the list from the network.
        // With it, both come from the retained array and no request is sent.
        if (mNonConf == null) {
          initData();
          requestMoreData();
        } else {
          mHistoryPlaylistItemCountMap = (Map<String, Integer>) mNonConf[1];
          mHistoryPlaylistNewItemMap = (Map<String, Integer>) mNonConf[2];
          mFirstVisibleItemPosition = ((Integer) mNonConf[3]).intValue();

          // Replaying the retained list through handleResponse rebuilds the view with the restored
          // maps. mPageNumber is still 1 in a fresh instance, so the list is replaced rather than
          // appended.
          handleResponse((List<AlbumEntity>) mNonConf[0]);
          mNonConf = null;
        }

        handled = true;
      } else if (Msg.CODE_REFRESH_ALBUM == code) {
        // Resets to page 1 before the request, but the page number in the response then takes
        // over.
        mPageNumber = 1;
        requestMoreData();

        handled = true;
      } else if (Msg.CODE_SEARCH_ALBUM == code) {
        mSearch = (SearchAlbumReqEntity) msg.getData();
        // 显示“正在加载”的进度条
        this.startLoadingMore(mPageNumber, 0);
        // The page is advanced before the search is sent; the page number in the response
        // overwrites it in any case.
        mPageNumber++;

        // 根据专辑的类型进行搜索
        IMsg m = new Msg(IMsg.CATEGORY_NETWORK, Protocol.CODE_SEARCH_ALBUM, mSearch);
        MsgDispatcher.getInstance().rootHandle(this, m);

        handled = true;
      } else if (Msg.CODE_FW_ACTIVITY_ON_RESUME == code) {
        updateLastWatchedVideo();

        String lastWatchPlaylistCode = mLastWatchedVideo.getPlaylistCode();

        // 标注最后观看的专辑
        if (lastWatchPlaylistCode != null && lastWatchPlaylistCode.length() > 0) {

          // Only the matching album is flagged and every other one is cleared, because the last
          // watched playlist may have changed while the page was paused.
          for (AlbumEntity entity : getAlbums()) {
            if (lastWatchPlaylistCode.equals(entity.getPlaylistCode())) {

              entity.setLastWatched(true);
            } else {
              entity.setLastWatched(false);
            }
          }
        } else {
          for (final AlbumEntity entity : getAlbums()) {
            entity.setLastWatched(false);
          }
        }

        notifyDataChange();

        final long time = System.currentTimeMillis();
        // An update runs only after at least one pause and when more than AUTO_UPDATE_DELAY has
        // passed. The time is stored before any response arrives, so a failed update still waits
        // another three hours.
        if (mHasPaused && time - sLastSuccessfulUpdateTime > AUTO_UPDATE_DELAY) {
          if (AUTO_UPDATE) {
            autoUpdate();
          }
          sLastSuccessfulUpdateTime = time;
        }

        handled = true;
      } else if (Msg.CODE_FW_ACTIVITY_ON_PAUSE == code) {
        mHasPaused = true;

        handled = true;
      } else if (Msg.CODE_FW_SAVE_NON_INS_STATE == code) {
        // The map carries retained state for several components, keyed by tag, and this page takes
        // only its own entry.
        final Map<String, Object> nonConfData = (Map<String, Object>) msg.getData();
        if (nonConfData.containsKey(TAG)) {
          mNonConf = (Object[]) nonConfData.get(TAG);
        }

        handled = true;
      }
    } else if (Protocol.CODE_GET_SUPER_ALBUM == code || Protocol.CODE_SEARCH_ALBUM == code) {
      final SearchAlbumResEntity data =
          (SearchAlbumResEntity) ((Response) msg.getData()).getData();
      // The server's page number decides whether handleResponse replaces the list or appends to
      // it; a value of 0 is treated as page 1.
      mPageNumber = data.getPageNumber();
      if (mPageNumber == 0) {
        mPageNumber = 1;
      }

      final List<AlbumEntity> albums = data.getAlbums();
      // Every album in the response is typed as a super album source before it is shown.
      for (AlbumEntity album : albums) {
        album.setType(SourceTypeUtill.sourceType2Id("superalbum"));
      }

      handleResponse(albums);

      sLastSuccessfulUpdateTime = System.currentTimeMillis();
      handled = true;
    } else if (Protocol.CODE_GET_IMAGE == code) {
      final ImageResEntity image = (ImageResEntity) ((AbsResponse) msg.getData()).getData();
      handled = true;
    }

    return handled;
  }

  /**
   * 从数据库加载各专辑的节目数和新节目数
   */
  private void initData() {
    // 专辑集合的Map，Key为PlayCode，Value为专辑的节目数
    mHistoryPlaylistItemCountMap = new HashMap<String, Integer>();

    // 专辑集合的Map，Key为PlayCode，Value为专辑的新节目数
    mHistoryPlaylistNewItemMap = new HashMap<String, Integer>();

    // 从数据库中获得数据
    final Cursor c = mDbProvider.queryPlaylist();
    // An empty table leaves both maps empty, so handleResponse treats every album as unseen.
    if (c.moveToFirst()) {
      while (!c.isAfterLast()) {
        final String playlistCode = c.getString(c.getColumnIndex("playlistCode"));
        final int count = c.getInt(c.getColumnIndex("itemCount"));
        final int newItems = c.getInt(c.getColumnIndex("newCount"));

        // When a playlist code repeats, only its first row is kept.
        if (!mHistoryPlaylistItemCountMap.containsKey(playlistCode)) {
          mHistoryPlaylistItemCountMap.put(playlistCode, count);
        }

        if (!mHistoryPlaylistNewItemMap.containsKey(playlistCode)) {
          mHistoryPlaylistNewItemMap.put(playlistCode, newItems);
        }

        c.moveToNext();
      }
    }

    if (c != null) {
      c.close();
    }

    // Loading the last watched video here lets the first response mark it.
    updateLastWatchedVideo();
  }

  /**
   * 根据服务器得到的数据进行处理，更新数据库
   * 
   * @param albums
   */
  protected void handleResponse(final List<AlbumEntity> albums) {

    // An empty code marks nothing. A null code from the entity is also skipped below.
    String lastPlaylistCode = "";
    if (mLastWatchedVideo != null) {
      lastPlaylistCode = mLastWatchedVideo.getPlaylistCode();
    }

    // flag for whether needing update db.
    boolean needUpdate2DB = false;

    for (AlbumEntity album : albums) {

      int newItems = 0;
      String playlistCode = album.getPlaylistCode();

      int count = album.getPlaylistCount();

      // On the first load, a playlist not known yet is recorded with no new items. Later, an
      // unknown playlist counts all of its items as new: 5 items give newItems 5.
      if (mFirstTime) {
        if (!mHistoryPlaylistItemCountMap.containsKey(playlistCode)) {
          mHistoryPlaylistItemCountMap.put(playlistCode, count);
          needUpdate2DB = true;
        }
      } else {
        if (!mHistoryPlaylistItemCountMap.containsKey(playlistCode)) {
          mHistoryPlaylistItemCountMap.put(playlistCode, count);
          newItems = count;
          needUpdate2DB = true;
        }
      }

      // A positive new count kept from before carries over until the album is clicked, unless the
      // count check below replaces it.
      if (mHistoryPlaylistNewItemMap.containsKey(playlistCode) &&
          mHistoryPlaylistNewItemMap.get(playlistCode).intValue() > 0) {
        newItems = mHistoryPlaylistNewItemMap.get(playlistCode).intValue();
      }

      // Example: a stored count of 10 and a server count of 13 give newItems 3 and a database
      // write. An equal or lower count keeps any new count carried over.
      if (mHistoryPlaylistItemCountMap.containsKey(playlistCode)) {
        final int value = mHistoryPlaylistItemCountMap.get(playlistCode).intValue();
        if (value < count) {
          newItems = count - value;
          needUpdate2DB = true;
        }
      }

      mHistoryPlaylistItemCountMap.put(playlistCode, count);
      mHistoryPlaylistNewItemMap.put(playlistCode, newItems);

      if (newItems > 0) {
        album.setNewItems(newItems);
      }

      // needUpdate2DB is declared outside the loop, so once it is set it stays true and every
      // later album in this response is written as well.
      if (needUpdate2DB) {
        final PlaylistEntity playlist = new PlaylistEntity();
        playlist.setPlaylistCode(playlistCode);
        playlist.setItemCount(count);
        playlist.setNewCount(newItems);

        // 播放信息存入Playlist表中
        mDbProvider.insertOrUpdatePlaylist(playlist);
      }

      // 把最后播放的节目，在播放列表中标注出来
      if (lastPlaylistCode != null && lastPlaylistCode.length() > 0) {

        // Matching albums are flagged here, but other albums are not cleared.
        if (lastPlaylistCode.equals(playlistCode)) {

          album.setLastWatched(true);
        }

      }
    }

    // Page 1 replaces the list; any other page is appended.
    if (mPageNumber == 1) {
      // 为UI赋值
      setAlbums(albums);
    } else {
      addAlbums(albums);
    }

    if (mFirstVisibleItemPosition >= 0) {
      moveSelectionTo(mFirstVisibleItemPosition);
    }

    // mAlbums is refreshed from the component before the state is re-sent for retention.
    mAlbums = getAlbums();

    saveCurrentState();

    // 隐藏“正在加载”的进度条
    this.stopLoadingMore(mPageNumber, 0);

    // When the response is not empty, its first album is sent both to show its videos and to show
    // its last video. Each message goes out only if a handler in the root accepts it.
    if (albums.size() > 0) {
      AlbumEntity album = albums.get(0);

      final IMsg viewAlbum =
          new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_VIEW_VIDEOS_BY_ALBUM, albums.get(0));
      if (MsgDispatcher.getInstance().rootCanHandle(this, viewAlbum)) {
        MsgDispatcher.getInstance().rootHandle(this, viewAlbum);
      }

      final IMsg viewTopVideo =
          new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_VIEW_LAST_VIDEO, album);
      if (MsgDispatcher.getInstance().rootCanHandle(this, viewTopVideo)) {
        MsgDispatcher.getInstance().rootHandle(this, viewTopVideo);
      }

    }

    // The first-time flag is cleared after any response, even an empty one, so later loads count
    // unknown playlists as new.
    getContext().getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE).edit()
        .putBoolean(genPrefKey(), false).commit();

    mFirstTime = false;

    FlurryUtil.logEvent("ALBUMLIST_EXPOSED");
  }

  /**
   * 把该Component的状态保存
   * 
   * */
  protected void saveCurrentState() {
    // The order of this array must match the indexes read back in handle for CODE_VIEW_ALBUMES.
    MsgDispatcher.getInstance().rootHandle(
        this,
        new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_FW_RETAIN_NON_INS_STATE, new NonConfInstanceContainer(
            TAG,
            new Object[] {
                mAlbums, mHistoryPlaylistItemCountMap,
                mHistoryPlaylistNewItemMap, mFirstVisibleItemPosition
            })));
  }

  /**
   * Needs mSuperAlbumReq, so it works only after CODE_VIEW_ALBUMES has arrived.
   */
  protected String genPrefKey() {
    return KEY_FIRST_TIME + " " + mSuperAlbumReq.getSuperId();
  }

  @Override
  public void onError(IMsg errorMsg) {
    Response res = (Response) errorMsg.getData();
    int code = res.getCode();


    final IResponse.IError error = res.getError();

    // Errors for other codes are ignored. When an album request fails, the loading indicator is
    // replaced by the error description from the response.
    if (Protocol.CODE_GET_SUPER_ALBUM == code || Protocol.CODE_SEARCH_ALBUM == code) {
      this.loadingError(0, error.getDesc());
    }
  }
}
