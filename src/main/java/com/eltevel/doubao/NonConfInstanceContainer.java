package com.eltevel.doubao;

/**
 * Key/value holder sent with msg 2001 (CODE_FW_RETAIN_NON_INS_STATE): a page hands its state to the activity,
 * which keeps it under the key across a configuration change.
 */
public class NonConfInstanceContainer {
    private String mKey;
    private Object mData;

    public NonConfInstanceContainer(String key, Object data) {
        mKey = key;
        mData = data;
    }

    public String getKey() {
        return mKey;
    }

    public Object getData() {
        return mData;
    }
}
