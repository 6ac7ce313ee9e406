package com.eltevel.android.fw.model;

/**
 * runs the model's tasks off the main thread
 */
public interface ITudouSchedule {
    public void schedule(Runnable task);
}
