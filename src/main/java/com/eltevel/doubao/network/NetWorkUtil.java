/*
 * Returns the device's active network description from the system connectivity service, for
 * callers such as the network receiver to inspect.
 */
package com.eltevel.doubao.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    /**
     * 获取当前网络状态
     * @return
     * <ul>
     *     <li>{@link android.net.NetworkInfo#isConnectedOrConnecting()}</li>
     *     <li>{@link android.net.NetworkInfo#isConnected()}</li>
     *     <li>{@link android.net.NetworkInfo#isAvailable()}</li>
     *     <li>{@link android.net.NetworkInfo.State#CONNECTED}</li>
     * </ul>
     */
	public static NetworkInfo getNetworkInfo(Context context) {
       ConnectivityManager conn=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
       // Null when no network is active, so callers must check before reading state or type.
       NetworkInfo info = conn.getActiveNetworkInfo();       
       return info;
    }
	
}
