package com.eltevel.android.fw.msgdispatch;

public interface RootMsgHandler extends MsgHandler {

    /**
     * msg that was not processed by any handler
     */
    void onUnhandledMsg(IMsg msg);

    /**
     * Set through setOnUnhandledListener to receive messages that no handler processed.
     */
    public interface OnUnhandledListener {
        void onUnhandledMsg(IMsg msg);
    }

    void setOnUnhandledListener(OnUnhandledListener listener);
}
