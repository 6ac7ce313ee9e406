/*
 * A LinearLayout that acts as the root message handler: handle and canHandle pass the message to
 * the MsgDispatcher singleton with this layout as the root, and unhandled messages go to an
 * optional listener. Like the other layouts here, it holds runnables posted while detached in a
 * queue and replays them on attach, with attach, detach and post all synchronized on the view.
 */
package com.eltevel.android.fw.page.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

@com.eltevel.android.fw.msgdispatch.annotation.RootMsgHandler
public class RootLayout extends android.widget.LinearLayout implements
        com.eltevel.android.fw.msgdispatch.RootMsgHandler {
    protected static final String TAG = RootLayout.class.getSimpleName();
    private static final boolean DEBUG = true;
    private static final boolean DEBUG_POST = false;
    private Queue<Runnable> mQueue;

    private OnUnhandledListener mListener;

    public RootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mQueue = new ConcurrentLinkedQueue<Runnable>();
        init();
    }

    private void init() {
    }

    public RootLayout(Context context) {
        super(context);
        mQueue = new ConcurrentLinkedQueue<Runnable>();
        init();
    }

    @Override
    public boolean handle(IMsg msg, int direction) {
        // Routing is left to the shared MsgDispatcher, which gets this layout as the root along
        // with the message and its direction.
        return MsgDispatcher.getInstance().rootDispatch(this, msg, direction);
    }

    @Override
    public void onUnhandledMsg(IMsg msg) {
        // Without a listener the message is silently dropped.
        if (mListener != null) {
            mListener.onUnhandledMsg(msg);
            return;
        }
    }

    @Override
    @com.eltevel.android.fw.msgdispatch.annotation.RootMsgHandler.UnHandledMsgListener
    public void setOnUnhandledListener(OnUnhandledListener unhandledListener) {
        mListener = unhandledListener;
    }

    @Override
    public boolean canHandle(IMsg msg) {
        return MsgDispatcher.getInstance().canHandle(this, msg);
    }

    @Override
    public void onError(IMsg errorMsg) {

    }

    private AtomicBoolean mAttached = new AtomicBoolean(false);

    @Override
    protected synchronized void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before draining so the reposts below go to View.post instead of back into the queue;
        // since post is synchronized on the same view, another thread's post waits until this
        // drain ends.
        mAttached.set(true);
        if (!mQueue.isEmpty()) {
            Runnable run = mQueue.poll();
            while (run != null) {
                post(run);
                run = mQueue.poll();
            }
        }
    }


    @Override
    protected synchronized void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mQueue.clear();
        mAttached.set(false);
    }

    @Override
    public synchronized boolean post(Runnable action) {
        boolean ret;

        if (mAttached.get()) {
            ret = super.post(action);
        } else {
            // queued until attached; reported as not posted yet
            ret = !mQueue.add(action);
        }

        return ret;
    }
}
