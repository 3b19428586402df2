/*
 * Static shortcut that shows a toast through the library's ToastUtils.toast, the same delegate
 * that utils.ToastUtils uses.
 */
package com.valtaren.littledoctorb.utils;

import android.content.Context;

/**
 * 短土司，交给库里的 ToastUtils
 */
public class NToast {
    public static void shortToast(Context context, String text) {
        com.telbelio.library.ToastUtils.toast(context, text);
    }
}
