/*
 * Mutable search request read by Protocol.getSearchAlbumUrl: the keyword is URL-encoded, so a b
 * goes out as kw=a+b and a null keyword as kw=; the page ints default to 0.
 */
package com.eltevel.doubao.model.entity;

/**
 * Request of an album search (msg 30, code 1).
 */
public class SearchAlbumReqEntity {
    private String mKeyWord;
    private int mPageNumber;
    private int mPageSize;

    public String getKeyWord() {
        return mKeyWord;
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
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
