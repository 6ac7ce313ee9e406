/*
 * Contract for a sort bar: each item description supplies labels and icons for its idle and
 * clicked states plus a criterion of sort field and direction, and the listener receives that
 * criterion when sorting is triggered.
 */
package com.eltevel.doubao.ui;

import java.util.List;

/**
 * 排序控件
 */
public interface ISortComponent {
    /**
     * 排序项目被点击后时事件描述
     */
    public interface ISortItemDescription{
        String getLabel();//未被点击时显示文字
        String getLable(boolean desc);//被点击时显示文字
        int getIconRes();//未被点击时显示的图标
        int getIconRes(boolean desc);//被点击时显示的图标
        ISortCriterion getSortCriterion();//排序条件
    }

    /**
     * 排序条件
     */
    public interface ISortCriterion{
        String getSortBy();
        void setSortBy(String sortBy);
        boolean isDesc();
        void setDesc(boolean desc);
    }

    /**
     * 排序事件监听器
     */
    public interface OnSortListener{
        void onSort(ISortCriterion criterion);
    }

    void setOnSortListener(OnSortListener onSortListener);


    void addSortItems(List<ISortItemDescription> descriptions);
}
