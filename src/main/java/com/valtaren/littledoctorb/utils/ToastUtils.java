/*
 * Static shortcut that shows a toast through the library's ToastUtils.toast, the same call NToast
 * makes.
 */
package com.valtaren.littledoctorb.utils;

import android.content.Context;

/**
 * 土司提示，交给库里的 ToastUtils
 */
public class ToastUtils {
    public static void showToast(Context context, String text) {
        com.telbelio.library.ToastUtils.toast(context, text);
    }
}
