/*
 * Dispatch policy that calls each handler in list order on the caller's thread and returns true
 * when the list was not empty.
 */
package com.eltevel.android.fw.msgdispatch;

import java.util.List;

/* package */class SyncMsgDispatcher implements MsgDispatcherPolicy {

    @Override
    public boolean dispatch(List<MsgHandler> handlers, IMsg msg, int direction) {
        for (MsgHandler handler : handlers) {
            handler.handle(msg, direction);
        }
        return !handlers.isEmpty();
    }
}
