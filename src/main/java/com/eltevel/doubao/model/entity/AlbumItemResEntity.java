package com.eltevel.doubao.model.entity;

import java.util.List;

/**
 * Answer with the videos of an album (codes 3 and 4).
 */
public class AlbumItemResEntity extends PageResEntity {
    private List<VideoItemEntity> mVideos;

    public List<VideoItemEntity> getVideos() {
        return mVideos;
    }

    public void setVideos(List<VideoItemEntity> videos) {
        mVideos = videos;
    }
}
