/*
 * Names the network request codes and builds the open API GET URLs that answer them. Each URL
 * builder reads a request entity and URL-encodes its string values through encode. It joins them
 * into a query string and passes that to toUrl with the API method name, which adds the fixed
 * host, path segments and app key. The class keeps no state, so one instance can serve any
 * request.
 */
package com.eltevel.doubao.model.api;

import com.eltevel.doubao.model.entity.AlbumItemReqEntity;
import com.eltevel.doubao.model.entity.GetPlaylistReqEntity;
import com.eltevel.doubao.model.entity.GetTsUrlReqEntity;
import com.eltevel.doubao.model.entity.GetVideoInfoReqEntity;
import com.eltevel.doubao.model.entity.SearchAlbumReqEntity;
import com.eltevel.doubao.model.entity.SuperAlbumReqEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * the request codes of the network messages (category 2) and the URLs of the open API that answer them
 */
public class Protocol implements IProtocol {

    /**
     * Codes are grouped by hundreds: albums below 100, playlists at 100, play URLs at 200, images
     * at 300, video info at 400; the code here only tests them for equality.
     */
    public static final int CODE_SEARCH_ALBUM = 1;
    public static final int CODE_GET_SUPER_ALBUM = 2;
    public static final int CODE_GET_ALBUM_ITEMS = 3;
    public static final int CODE_GET_ALBUM_NEWEST_ITEM = 4;
    public static final int CODE_GET_PLAYLIST_ITEMS = 100;
    public static final int CODE_GET_PLAYLIST_NEWEST_ITEM = 101;
    public static final int CODE_GET_TS_URL = 200;
    public static final int CODE_GET_SELF_PLAYER_URL = 201;
    public static final int CODE_GET_IMAGE = 300;
    public static final int CODE_GET_VIDEO_INFO = 400;
    public static final int CODE_GET_VIDEO_IMAGE = 401;

    private static final String HOST_URL = "http://api.video-service.example";
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Each method name becomes one path segment of the URL in toUrl.
     */
    private static final String METHOD_SEARCH_ALBUM = "album.search";
    private static final String METHOD_SUPER_ALBUM = "album.super.get";
    private static final String METHOD_ALBUM_ITEMS = "album.item.get";
    private static final String METHOD_PLAYLIST_ITEMS = "playlist.item.get";
    private static final String METHOD_PLAY_URL = "item.v2url";
    private static final String METHOD_ITEM_INFO = "item.info.get";

    // stream type of the play URL: ts for the system player, f4v for the self player
    private static final String ST_TS = "10";
    private static final String ST_SELF_PLAYER = "5";

    public Protocol() {
    }

    /**
     * Returns the constant's own name as text, e.g. 200 gives CODE_GET_TS_URL; any other code
     * gives unknown code.
     */
    public String getCodeDesc(int code) {
        switch (code) {
            case CODE_SEARCH_ALBUM:
                return "CODE_SEARCH_ALBUM";
            case CODE_GET_SUPER_ALBUM:
                return "CODE_GET_SUPER_ALBUM";
            case CODE_GET_ALBUM_ITEMS:
                return "CODE_GET_ALBUM_ITEMS";
            case CODE_GET_ALBUM_NEWEST_ITEM:
                return "CODE_GET_ALBUM_NEWEST_ITEM";
            case CODE_GET_PLAYLIST_ITEMS:
                return "CODE_GET_PLAYLIST_ITEMS";
            case CODE_GET_PLAYLIST_NEWEST_ITEM:
                return "CODE_GET_PLAYLIST_NEWEST_ITEM";
            case CODE_GET_TS_URL:
                return "CODE_GET_TS_URL";
            case CODE_GET_SELF_PLAYER_URL:
                return "CODE_GET_SELF_PLAYER_URL";
            case CODE_GET_IMAGE:
                return "CODE_GET_IMAGE";
            case CODE_GET_VIDEO_INFO:
                return "CODE_GET_VIDEO_INFO";
            case CODE_GET_VIDEO_IMAGE:
                return "CODE_GET_VIDEO_IMAGE";
            default:
                return "unknown code.";
        }
    }

    /**
     * the albums of a super album (code 2)
     */
    public String getSuperAlbumUrl(SuperAlbumReqEntity req) {
        // A null super id is sent as an empty value, superId=.
        return toUrl(METHOD_SUPER_ALBUM, "superId=" + encode(req.getSuperId()));
    }

    /**
     * the albums found by a keyword (code 1)
     */
    public String getSearchAlbumUrl(SearchAlbumReqEntity req) {
        // Keyword a b, page 1, size 20 gives kw=a+b&pageNo=1&pageSize=20, since URLEncoder turns
        // spaces into plus signs.
        return toUrl(METHOD_SEARCH_ALBUM, "kw=" + encode(req.getKeyWord())
                + "&pageNo=" + req.getPageNumber()
                + "&pageSize=" + req.getPageSize());
    }

    /**
     * a page of an album's videos (codes 3 and 4)
     */
    public String getAlbumItemUrl(AlbumItemReqEntity req) {
        // Same page parameters as the search URL; only albumId is encoded, and the ints go out as
        // decimal text.
        return toUrl(METHOD_ALBUM_ITEMS, "albumId=" + encode(req.getAlbumId())
                + "&pageNo=" + req.getPageNumber()
                + "&pageSize=" + req.getPageSize());
    }

    /**
     * a page of a playlist's videos, sorted when the request names an order (codes 100 and 101)
     */
    public String getPlaylistUrl(GetPlaylistReqEntity req) {
        StringBuilder params = new StringBuilder();
        params.append("playlistCode=").append(encode(req.getPlaylistCode()));
        params.append("&pageNo=").append(req.getPageNumber());
        params.append("&pageSize=").append(req.getPageSize());
        // Sort and order are added only when non-null; an empty string still adds sort= with no
        // value.
        if (req.getSortBy() != null) {
            params.append("&sort=").append(encode(req.getSortBy()));
        }
        if (req.getOrderBy() != null) {
            params.append("&orderBy=").append(encode(req.getOrderBy()));
        }
        return toUrl(METHOD_PLAYLIST_ITEMS, params.toString());
    }

    /**
     * the play URL of a video: ts for the system player (code 200), for the self player (code 201)
     */
    public String getTsUrlUrl(int code, GetTsUrlReqEntity req) {
        // Any code other than CODE_GET_SELF_PLAYER_URL, not just CODE_GET_TS_URL, selects the ts
        // stream type.
        String st = CODE_GET_SELF_PLAYER_URL == code ? ST_SELF_PLAYER : ST_TS;
        return toUrl(METHOD_PLAY_URL, "st=" + st + "&items=" + encode(req.getItems()));
    }

    /**
     * the information of videos (code 400)
     */
    public String getVideoInfoUrl(GetVideoInfoReqEntity req) {
        StringBuilder codes = new StringBuilder();
        String[] itemCodes = req.getItemCodes();
        if (itemCodes != null) {
            // Codes are encoded one by one and joined by raw commas, so a comma inside a code
            // becomes %2C and cannot split it; {a, b} gives itemCodes=a,b, and a null array gives
            // itemCodes= with no value.
            for (int i = 0; i < itemCodes.length; i++) {
                if (i > 0) {
                    codes.append(',');
                }
                codes.append(encode(itemCodes[i]));
            }
        }
        return toUrl(METHOD_ITEM_INFO, "itemCodes=" + codes);
    }

    private static String toUrl(String method, String params) {
        // Search example: HOST_URL/v5/album.search/3/APP_KEY/json/?kw=a+b&pageNo=1&pageSize=20;
        // params arrives already joined by &, without a leading separator.
        return HOST_URL + "/v5/" + method + "/3/" + APP_KEY + "/json/?" + params;
    }

    private static String encode(String value) {
        // Null maps to an empty value rather than reaching URLEncoder.
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this only wraps the checked
            // exception.
            throw new IllegalStateException("UTF-8 not supported", e);
        }
    }
}
