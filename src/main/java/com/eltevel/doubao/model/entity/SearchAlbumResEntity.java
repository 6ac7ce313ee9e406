package com.eltevel.doubao.model.entity;

import java.util.List;

/**
 * Answer with the albums of a search or of a super album (codes 1 and 2).
 */
public class SearchAlbumResEntity extends PageResEntity {
    private List<AlbumEntity> mAlbums;

    public List<AlbumEntity> getAlbums() {
        return mAlbums;
    }

    public void setAlbums(List<AlbumEntity> albums) {
        mAlbums = albums;
    }
}
