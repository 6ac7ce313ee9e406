package com.eltevel.android.fw.msgdispatch;

public interface MsgHandler {
    /**
     * Values passed as the direction argument of handle().
     */
    public static final int CHILD_2_PARENT = 1;
    public static final int PARENT_2_CHILD = 2;


    /**
     * method for handle msg
     */
    public boolean handle(IMsg msg, int direction);

    /**
     * is current msg supported
     */
    public boolean canHandle(IMsg msg);

    /**
     * the handler was detected to not able to proccess the msg
     */
    public void onError(IMsg errorMsg);
}
