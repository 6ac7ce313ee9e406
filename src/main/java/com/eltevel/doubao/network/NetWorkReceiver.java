/*
 * Handles a broadcast by looking up the active network through NetWorkUtil, and reads its
 * connection state and type name only when such a network exists.
 */
package com.eltevel.doubao.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

public class NetWorkReceiver extends BroadcastReceiver {
	private String TAG = getClass().getSimpleName();
	@Override
	/**
	 * 检测网络状况
	 */
	public void onReceive(Context context, Intent intent) {
	     NetworkInfo info = NetWorkUtil.getNetworkInfo(context);
	     if(info != null ){
             NetworkInfo.State state = info.getState();        
             String name = info.getTypeName();
	     }
	}
}
