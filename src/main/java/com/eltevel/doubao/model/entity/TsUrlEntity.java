/*
 * Holds one play URL and its st value as plain strings, both null until set.
 */
package com.eltevel.doubao.model.entity;

/**
 * One play URL of a video.
 */
public class TsUrlEntity {
    private String mUrl;
    private String mSt;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setSt(String st) {
        mSt = st;
    }
}
