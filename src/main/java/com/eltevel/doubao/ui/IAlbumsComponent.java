/*
 * Contract for an album list view that pages in data through ILoadingComp and scrolls through
 * IScrollable; clicks are exposed both as a listener and as the onAlbumClick callback.
 */
package com.eltevel.doubao.ui;

import com.eltevel.doubao.model.entity.AlbumEntity;

import java.util.List;

/**
 * 专辑列表页
 */
public interface IAlbumsComponent extends ILoadingComp,IScrollable{
    /**
     * 专辑被点击监听器
     */
    public interface OnAlbumClickListener{
        void onAlbumClick(AlbumEntity album);
    }

    void setOnAlbumClickListener(OnAlbumClickListener listener);

    /**
     * 返回专辑列表
     */
    List<AlbumEntity> getAlbums();

    /**
     * 数据改变后，调用此方法来更新列表
     */
    void notifyDataChange();

    void setAlbums(List<AlbumEntity> albums);

    void addAlbums(List<AlbumEntity> albums);

    void onAlbumClick(AlbumEntity album);
}
