/*
 * Parsed answer to code 400 holding the returned videos; the list stays null until set and is
 * stored without copying.
 */
package com.eltevel.doubao.model.entity;

import java.util.List;

/**
 * Answer with the video info (code 400).
 */
public class GetVideoInfoResEntity extends ResponseEntity {
    private List<VideoItemEntity> mVideos;

    public List<VideoItemEntity> getVideos() {
        return mVideos;
    }

    public void setVideos(List<VideoItemEntity> videos) {
        mVideos = videos;
    }
}
