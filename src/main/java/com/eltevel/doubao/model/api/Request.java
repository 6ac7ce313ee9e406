/*
 * Immutable pair of a request code and its payload object, both fixed at construction and returned
 * unchanged by the getters.
 */
package com.eltevel.doubao.model.api;

import com.eltevel.android.fw.model.ambassador.IRequest;

public class Request implements IRequest {
    private final int mCode;
    private final Object mData;

    public Request(int code, Object data) {
        mCode = code;
        mData = data;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public Object getData() {
        return mData;
    }
}
