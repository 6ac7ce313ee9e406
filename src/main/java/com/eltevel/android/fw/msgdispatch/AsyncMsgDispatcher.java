/*
 * Dispatch policy that posts one Runnable per handler to the main looper, so each handle call runs
 * later on the main thread, in list order.
 */
package com.eltevel.android.fw.msgdispatch;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/* package */class AsyncMsgDispatcher implements MsgDispatcherPolicy {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean dispatch(List<MsgHandler> handlers, final IMsg msg, final int direction) {
        for (final MsgHandler handler : handlers) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.handle(msg, direction);
                }
            });
        }
        // The result only tells whether any handler was given, since it is returned before any of
        // them has run.
        return !handlers.isEmpty();
    }
}
