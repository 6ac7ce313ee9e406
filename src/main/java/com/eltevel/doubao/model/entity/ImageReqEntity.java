package com.eltevel.doubao.model.entity;

/**
 * Request of an image (codes 300 and 401); urls holds a single URL.
 */
public class ImageReqEntity {
    private String mUrls;

    public String getUrls() {
        return mUrls;
    }

    public void setUrls(String urls) {
        mUrls = urls;
    }
}
