package com.eltevel.android.fw.model.ambassador.impl;

import android.os.Handler;
import android.os.Looper;

import com.eltevel.android.fw.model.TudouScheduleFacotry;
import com.eltevel.android.fw.model.ambassador.IAmbassador;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.model.task.TaskFactory;

/**
 * runs the task of a request on the schedule and hands its response to the listener on the main thread
 */
public class DefaultAmbassador implements IAmbassador {

    @Override
    public void send(IRequest request, final OnResponseListener listener) {
        // created on the caller's thread, so that a request without a task fails where it is sent
        final TaskFactory.ITask task = TaskFactory.getInstance().createTask(request);

        TudouScheduleFacotry.getInstance().create().schedule(new Runnable() {

            @Override
            public void run() {
                final IResponse response = task.execute();

                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onResponse(response);
                    }
                });
            }
        });
    }
}
