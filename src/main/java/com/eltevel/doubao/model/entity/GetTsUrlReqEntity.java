package com.eltevel.doubao.model.entity;

/**
 * Request of the play URL of a video (codes 200 and 201); items holds an item code.
 */
public class GetTsUrlReqEntity {
    private String mItems;

    public String getItems() {
        return mItems;
    }

    public void setItems(String items) {
        mItems = items;
    }
}
