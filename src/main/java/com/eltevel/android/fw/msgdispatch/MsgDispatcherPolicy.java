package com.eltevel.android.fw.msgdispatch;

import java.util.List;

public interface MsgDispatcherPolicy {
    /**
     * hands the msg to the handlers that said they can handle it
     *
     * @return whether the msg was taken
     */
    public boolean dispatch(List<MsgHandler> handlers, IMsg msg, int direction);
}
