/*
 * Base for paged answers: the answer subclasses add their lists on top of these four page
 * counters.
 */
package com.eltevel.doubao.model.entity;

/**
 * Paging information of a paged answer, filled by PageParser.
 */
public class PageResEntity extends ResponseEntity {
    /**
     * All four counters start at 0, so an answer whose paging was never filled reads as zero pages
     * of size 0.
     */
    private int mPageCount;
    private int mPageNumber;
    private int mPageSize;
    private int mTotalCount;

    public int getPageCount() {
        return mPageCount;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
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

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }
}
