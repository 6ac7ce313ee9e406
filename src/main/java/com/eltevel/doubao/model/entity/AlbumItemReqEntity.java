/*
 * Mutable request for one page of an album's videos. Protocol.getAlbumItemUrl URL-encodes albumId,
 * sending null as an empty value, and writes both ints as decimal, 0 when never set.
 */
package com.eltevel.doubao.model.entity;

/**
 * Request of one page of an album's videos (codes 3 and 4).
 */
public class AlbumItemReqEntity {
    private String mAlbumId;
    private int mPageNumber;
    private int mPageSize;

    public String getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(String albumId) {
        mAlbumId = albumId;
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
}
