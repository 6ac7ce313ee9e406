/*
 * A LinearLayout marked as a msg container for MsgDispatcher, whose post holds back runnables
 * while the view is not attached to a window. Runnables queued while detached are posted in order
 * when onAttachedToWindow runs. Detaching clears the queue.
 */
package com.eltevel.android.fw.page.layout;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

@com.eltevel.android.fw.msgdispatch.annotation.MsgHandler
public class LinearLayout extends android.widget.LinearLayout {
    private static final String TAG = LinearLayout.class.getSimpleName();
    private static final boolean DEBUG = true;
    private static final boolean DEBUG_POST = false;
    private Queue<Runnable> mQueue;

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mQueue = new ConcurrentLinkedQueue<Runnable>();
    }

    public LinearLayout(Context context) {
        super(context);
        mQueue = new ConcurrentLinkedQueue<Runnable>();
    }

    /**
     * Set true in onAttachedToWindow and false in onDetachedFromWindow; post reads it to choose
     * between posting at once and queueing.
     */
    private AtomicBoolean mAttached = new AtomicBoolean(false);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before draining so that the overridden post below hands each queued runnable to
        // View.post instead of queueing it again.
        mAttached.set(true);
        if (!mQueue.isEmpty()) {
            // Drains in FIFO order, so runnables run in the order in which they were posted while
            // detached.
            Runnable run = mQueue.poll();
            while (run != null) {
                post(run);
                run = mQueue.poll();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mQueue.clear();
        mAttached.set(false);
    }

    @Override
    public boolean post(Runnable action) {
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
