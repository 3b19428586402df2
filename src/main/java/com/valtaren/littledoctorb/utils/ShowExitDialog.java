/*
 * Its constructor builds and shows a non-cancelable "login expired" dialog with a single confirm
 * button. Pressing it clears the stored login values, finishes every activity registered with
 * ActivityManager and starts LoginActivity. Nothing is shown when the given activity is already
 * finishing.
 */
package com.valtaren.littledoctorb.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.activity.LoginActivity;
import com.valtaren.littledoctorb.manager.ActivityManager;

/**
 * 登录过期（303）提示框：确定后清除登录信息，关闭所有页面并回到登录页
 */
public class ShowExitDialog {

    public ShowExitDialog(final Context context) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        // The window's content is replaced only after show, because AlertDialog installs its own
        // layout when first shown and would otherwise cover the custom one.
        dialog.show();
        Window window = dialog.getWindow();
        // An empty ColorDrawable has color 0, which makes the window background transparent so
        // only the custom layout is seen.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.layout_mydialog2);
        TextView tt = (TextView) window.findViewById(R.id.dialog_title);
        tt.setText("提示");
        TextView tm = (TextView) window.findViewById(R.id.dialog_message);
        tm.setText("登录已过期，请重新登录");
        TextView tvbt1 = (TextView) window.findViewById(R.id.dialog_btn1);
        tvbt1.setText("确定");
        tvbt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 清除登录状态
                PreferencesUtils sp = new PreferencesUtils(context);
                // The keys are reset to empty values rather than removed, so later reads get
                // false, 0 or "" instead of their defaults.
                sp.putBoolean("login", false);
                sp.putInt("userId", 0);
                sp.putString("sessionId", "");
                sp.putString("icon", "");
                sp.putString("rongToken", "");
                // The registered activities are finished before LoginActivity starts, so the login
                // page is the only screen opened afterwards. NEW_TASK lets a non-activity context
                // start it.
                ActivityManager.getInstance().exit();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        // Only one button is used, so the second is removed from the layout.
        window.findViewById(R.id.dialog_btn2).setVisibility(View.GONE);
    }
}
