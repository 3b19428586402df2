/*
 * Wraps a ProgressDialog that back or an outside touch cannot cancel. show and dismiss check the
 * current state first, so repeated calls do nothing extra.
 */
package com.valtaren.littledoctorb.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载框，不可取消；show/dismiss 可重复调用
 */
public class Loading {
    private Context context;
    private ProgressDialog dialog;

    public Loading(Context context, String msg) {
        this.context = context;
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg == null ? "正在加载..." : msg);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        // 页面正在关闭时不再显示
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 窗口已随页面销毁
            }
        }
    }
}
