/*
 * Keeps the process-wide Application instance for static access, and a list of the activities that
 * have been created and not yet destroyed. Lifecycle callbacks registered in onCreate fill that
 * list. Subclasses supply the release, monkey and log tag switches. closeApplication finishes
 * every activity that is still in the list.
 */
package com.eltevel.android.fw.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class App extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the framework has created the
     * application.
     */
    private static App sInstance;

    /**
     * Activities in creation order: one is added by onActivityCreated and removed again by
     * onActivityDestroyed.
     */
    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public abstract boolean isReleaseMode();

    public abstract boolean isMonkeyMode();

    public abstract String getLogTag();

    /**
     * closes every open screen
     */
    public void closeApplication() {
        // Iterates over a copy so that removals made by onActivityDestroyed cannot change the list
        // under the loop.
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            activity.finish();
        }
    }
}
