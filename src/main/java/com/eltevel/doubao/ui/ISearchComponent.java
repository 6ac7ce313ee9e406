/*
 * Contract for a search bar that passes the entered text to an OnSearchListener or its own
 * onSearch callback.
 */
package com.eltevel.doubao.ui;

public interface ISearchComponent {

    /**
     * 搜索栏点击事件监听器
     */
    public interface OnSearchListener{
        void onSearch(String content);
    }

    void setOnSearchListener(OnSearchListener listener);

    void onSearch(String content);

}
