package com.eltevel.doubao.model.entity;

import java.util.List;

/**
 * Answer with the play URLs of a video (codes 200 and 201).
 */
public class GetTsUrlResEntity extends ResponseEntity {
    private List<TsUrlEntity> mUrls;

    public List<TsUrlEntity> getUrls() {
        return mUrls;
    }

    public void setUrls(List<TsUrlEntity> urls) {
        mUrls = urls;
    }
}
