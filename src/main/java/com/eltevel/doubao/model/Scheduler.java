/*
 * One lazily built instance hands each Runnable to a fixed pool of three worker threads for the
 * model.
 */
package com.eltevel.doubao.model;

import com.eltevel.android.fw.model.ITudouSchedule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * runs the model's tasks on a small pool of worker threads
 */
public class Scheduler implements ITudouSchedule {
    private static final int THREAD_COUNT = 3;

    private static Scheduler sInstance;

    private final ExecutorService mExecutor;

    private Scheduler() {
        mExecutor = Executors.newFixedThreadPool(THREAD_COUNT);
    }

    /**
     * Synchronized, so concurrent first calls cannot build two pools.
     */
    public static synchronized Scheduler getInstance() {
        if (sInstance == null) {
            sInstance = new Scheduler();
        }
        return sInstance;
    }

    @Override
    public void schedule(Runnable task) {
        // Returns at once; with all threads busy, tasks queue.
        mExecutor.execute(task);
    }
}
