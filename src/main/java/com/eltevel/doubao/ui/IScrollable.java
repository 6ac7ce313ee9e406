/*
 * Contract for a scrollable list view: callers jump to a position, read the first visible item,
 * and hear where scrolling ended.
 */
package com.eltevel.doubao.ui;

public interface IScrollable {
    public interface OnComponentScrollListener{
       void onScrollEnded(int position);
    }

    void setOnComponentScrollListener(OnComponentScrollListener listener);
    //处理滚动到指定的位置
    void moveSelectionTo(int poision);
    //获取第一个可见的item
    int getFirstVisibleItemPosition();
}
