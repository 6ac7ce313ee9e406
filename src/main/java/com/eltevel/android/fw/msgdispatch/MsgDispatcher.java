package com.eltevel.android.fw.msgdispatch;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.eltevel.android.fw.util.TudouLog;

import java.util.ArrayList;
import java.util.List;

/**
 * delivers msgs inside the view tree of a {@link RootMsgHandler}: to every {@link MsgHandler} below the root,
 * through the containers annotated with {@link com.eltevel.android.fw.msgdispatch.annotation.MsgHandler}
 */
public class MsgDispatcher {
    private static final String TAG = MsgDispatcher.class.getSimpleName();
    private static MsgDispatcher sInstance;

    private final MsgDispatcherPolicy mPolicy = MsgDispatcherFactory.getInstance().create(
            MsgDispatcherFactory.POLICY_SYNC);

    public static synchronized MsgDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new MsgDispatcher();
        }
        return sInstance;
    }

    /**
     * a msg sent by a view: a local msg goes to the handlers of the root's tree, and to the root's unhandled
     * listener when none takes it; any other msg is a request for the root's listener
     */
    public void rootHandle(View from, IMsg msg) {
        RootMsgHandler root = findRoot(from);
        if (root == null) {
            TudouLog.w(TAG, "no root for msg: " + msg);
            return;
        }
        if (IMsg.CATEGORY_LOCAL != msg.getCategory() || !root.handle(msg, MsgHandler.CHILD_2_PARENT)) {
            root.onUnhandledMsg(msg);
        }
    }

    public boolean rootCanHandle(View from, IMsg msg) {
        RootMsgHandler root = findRoot(from);
        return root != null && root.canHandle(msg);
    }

    public boolean rootDispatch(RootMsgHandler root, IMsg msg, int direction) {
        return mPolicy.dispatch(getHandlers(root, msg), msg, direction);
    }

    public boolean canHandle(RootMsgHandler root, IMsg msg) {
        return !getHandlers(root, msg).isEmpty();
    }

    /**
     * tells the handlers of the msg that it failed
     */
    public void rootError(RootMsgHandler root, IMsg msg) {
        for (MsgHandler handler : getHandlers(root, msg)) {
            handler.onError(msg);
        }
    }

    private static RootMsgHandler findRoot(View view) {
        if (view instanceof RootMsgHandler) {
            return (RootMsgHandler) view;
        }
        ViewParent parent = view.getParent();
        while (parent != null && !(parent instanceof RootMsgHandler)) {
            parent = parent.getParent();
        }
        return (RootMsgHandler) parent;
    }

    private static List<MsgHandler> getHandlers(RootMsgHandler root, IMsg msg) {
        List<MsgHandler> handlers = new ArrayList<MsgHandler>();
        collect((ViewGroup) root, msg, handlers);
        return handlers;
    }

    private static void collect(ViewGroup group, IMsg msg, List<MsgHandler> handlers) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MsgHandler) {
                if (((MsgHandler) child).canHandle(msg)) {
                    handlers.add((MsgHandler) child);
                }
            } else if (child instanceof ViewGroup && isContainer(child.getClass())) {
                collect((ViewGroup) child, msg, handlers);
            }
        }
    }

    private static boolean isContainer(Class<?> c) {
        for (; c != null; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(com.eltevel.android.fw.msgdispatch.annotation.MsgHandler.class)) {
                return true;
            }
        }
        return false;
    }
}
