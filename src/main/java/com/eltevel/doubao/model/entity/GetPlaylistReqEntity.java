/*
 * Mutable request for one page of a playlist's videos, read by Protocol.getPlaylistUrl;
 * playlistCode is encoded and both page ints default to 0.
 */
package com.eltevel.doubao.model.entity;

/**
 * Request of one page of a playlist's videos (code 100); orderBy is "a" or "d".
 */
public class GetPlaylistReqEntity {
    private String mPlaylistCode;
    private int mPageNumber;
    private int mPageSize;
    /**
     * Null leaves the sort parameter out of the URL; any other value, even empty, is encoded and
     * sent.
     */
    private String mSortBy;
    /**
     * Same rule as sort: null omits orderBy.
     */
    private String mOrderBy;

    public String getPlaylistCode() {
        return mPlaylistCode;
    }

    public void setPlaylistCode(String playlistCode) {
        mPlaylistCode = playlistCode;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public String getSortBy() {
        return mSortBy;
    }

    public void setSortBy(String sortBy) {
        mSortBy = sortBy;
    }

    public String getOrderBy() {
        return mOrderBy;
    }

    public void setOrderBy(String orderBy) {
        mOrderBy = orderBy;
    }
}
