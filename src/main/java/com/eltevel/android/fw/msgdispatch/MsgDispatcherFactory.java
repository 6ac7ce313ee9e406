/*
 * Lazily creates one shared factory and builds a sync or async dispatcher policy from an integer
 * code; any other code gives null.
 */
package com.eltevel.android.fw.msgdispatch;

/* package */class MsgDispatcherFactory {
    private static MsgDispatcherFactory sInstance;

    public static MsgDispatcherFactory getInstance() {
        if (sInstance == null) {
            sInstance = new MsgDispatcherFactory();
        }
        return sInstance;
    }

    public static final int POLICY_SYNC = 1;
    public static final int POLICY_ASYNC = 2;

    /**
     * Example: create(POLICY_ASYNC) returns an AsyncMsgDispatcher, while create(0) matches neither
     * branch and returns null.
     */
    public MsgDispatcherPolicy create(int policy) {
        MsgDispatcherPolicy d = null;
        if (POLICY_ASYNC == policy) {
            d = new AsyncMsgDispatcher();
        } else if (POLICY_SYNC == policy) {
            d = new SyncMsgDispatcher();
        }
        return d;
    }
}
