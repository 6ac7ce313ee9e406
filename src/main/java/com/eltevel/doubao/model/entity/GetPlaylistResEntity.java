package com.eltevel.doubao.model.entity;

import java.util.List;

/**
 * Answer with the videos of a playlist (codes 100 and 101).
 */
public class GetPlaylistResEntity extends PageResEntity {
    private List<VideoItemEntity> mVideos;

    public List<VideoItemEntity> getVideos() {
        return mVideos;
    }

    public void setVideos(List<VideoItemEntity> videos) {
        mVideos = videos;
    }
}
