package com.eltevel.android.fw.model.task;

import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.IResponse;

public class TaskFactory {
    private static TaskFactory sInstance;

    private ITaskFactory mFactory;

    /**
     * runs on a worker thread; a failure comes back as a response with an error, never as a throw
     */
    public interface ITask {
        IResponse execute();
    }

    public interface ITaskFactory {
        ITask createTask(IRequest request);
    }

    public static synchronized TaskFactory getInstance() {
        if (sInstance == null) {
            sInstance = new TaskFactory();
        }
        return sInstance;
    }

    public void setFactory(ITaskFactory factory) {
        mFactory = factory;
    }

    public ITask createTask(IRequest request) {
        return mFactory.createTask(request);
    }
}
