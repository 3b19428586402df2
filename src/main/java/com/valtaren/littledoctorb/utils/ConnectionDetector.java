/*
 * Static shortcut that reports network availability by delegating to the library's
 * NetworkUtils.isConnectionAvailable.
 */
package com.valtaren.littledoctorb.utils;

import android.content.Context;

import com.telbelio.library.NetworkUtils;

/**
 * 网络检测
 */
public class ConnectionDetector {
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isConnectionAvailable(context);
    }
}
