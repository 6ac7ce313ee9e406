/*
 * Immutable base IMsg that holds the category, code and data given to its constructor; subclasses
 * supply the request and response conversions of IMsg.
 */
package com.eltevel.android.fw.msgdispatch;

public abstract class AbsMsg implements IMsg {
    private final int mCategory;
    private final int mCode;
    private final Object mData;

    public AbsMsg(int category, int code, Object data) {
        mCategory = category;
        mCode = code;
        mData = data;
    }

    @Override
    public int getCategory() {
        return mCategory;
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
