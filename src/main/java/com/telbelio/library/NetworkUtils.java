/*
 * Reports whether the device's active network is connected by asking ConnectivityManager for its
 * active NetworkInfo; isOnline is a plain alias of the same check.
 */
package com.telbelio.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtils {

	/**
	 * 当前活动网络是否已连接
	 */
	public static boolean isConnectionAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both give null here, and the return turns that
		// into false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isOnline(Context context) {
		return isConnectionAvailable(context);
	}
}
