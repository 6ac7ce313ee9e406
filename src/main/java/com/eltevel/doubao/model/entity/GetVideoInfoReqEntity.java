package com.eltevel.doubao.model.entity;

/**
 * Request of the info of videos (code 400).
 */
public class GetVideoInfoReqEntity {
    private String[] mItemCodes;

    public String[] getItemCodes() {
        return mItemCodes;
    }

    public void setItemCodes(String[] itemCodes) {
        mItemCodes = itemCodes;
    }
}
