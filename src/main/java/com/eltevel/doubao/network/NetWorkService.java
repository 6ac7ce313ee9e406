/*
 * Registers a NetWorkReceiver for the connectivity-change broadcast when the service is created
 * and unregisters it when it is destroyed, so the receiver lives exactly as long as the service.
 */
package com.eltevel.doubao.network;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps a {@link NetWorkReceiver} registered for connectivity changes while
 * the application runs (started and stopped by DouBaoApplication).
 */
public class NetWorkService extends Service {
    private static final String TAG = NetWorkService.class.getSimpleName();

    private BroadcastReceiver mNetWorkReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        mNetWorkReceiver = new NetWorkReceiver();
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetWorkReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Undoes the onCreate registration before the service goes away, so the receiver does not
        // outlive it.
        unregisterReceiver(mNetWorkReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only works when started.
        return null;
    }
}
