/*
 * Contract for a view that loads data page by page: it asks its OnLoadingListener for more pages
 * and shows the start, stop and error states that callers report for a page index and size.
 */
package com.eltevel.doubao.ui;

/**
 * 负责数据装载工作的UI组件
 */
public interface ILoadingComp {
    /**
     * Sentinel page index for when no page applies.
     */
    final static int INDEX_NO_PAGE = -1;

    /**
     * 载入中组建监听器
     */
    public interface OnLoadingListener{
        void onRequestLoadingMore(int pageIndex, int pageSize);

        /**
         * 是否还有更多的内容
         */
        boolean hasMore();
    }
    void setOnLoadingListener(OnLoadingListener listener);

    /**
     * 取消检听
     * @param listener
     */
    void unsetOnLoadingListener(OnLoadingListener listener);

    /**
     * 开始载入更多信息
     * @param pageIndex 当前页码
     */
    public void startLoadingMore(int pageIndex, int pageSize);

    /**
     * 停止载入更多信息
     * @param pageIndex 当前页码
     */
    public void stopLoadingMore(int pageIndex, int pageSize);

    /**
     * 提示载入错误
     */
    public void loadingError(int pageIndex, String errorDescription);
}
