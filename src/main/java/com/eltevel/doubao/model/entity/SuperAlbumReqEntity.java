package com.eltevel.doubao.model.entity;

/**
 * Request of the albums of a super album (msg 60, code 2).
 */
public class SuperAlbumReqEntity {
    private String mSuperId;

    public String getSuperId() {
        return mSuperId;
    }

    public void setSuperId(String superId) {
        mSuperId = superId;
    }
}
