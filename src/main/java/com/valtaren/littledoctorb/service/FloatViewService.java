/*
 * Shows a floating red SOS label over other apps, on the right edge and vertically centered, for
 * as long as the service runs; tapping it opens SOSActivity. onCreate builds and adds the overlay,
 * and onDestroy removes it. If the window cannot be added, floatView is set to null and the
 * service stops itself, so onDestroy then skips removal.
 */
package com.valtaren.littledoctorb.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valtaren.littledoctorb.activity.SOSActivity;

/**
 * 悬浮窗服务：屏幕右侧显示“SOS”按钮，点击进入救助页面
 */
public class FloatViewService extends Service {
    private WindowManager windowManager;
    private TextView floatView;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatView = new TextView(this);
        floatView.setText("SOS");
        floatView.setTextColor(Color.WHITE);
        floatView.setBackgroundColor(Color.RED);
        floatView.setGravity(Gravity.CENTER);
        // Converts 10 dp to pixels; for example, a density of 3.0 gives 30 px of padding on each
        // side.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        floatView.setPadding(padding, padding, padding, padding);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FloatViewService.this, SOSActivity.class);
                // A service has no activity task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // From Android O on, apps must use TYPE_APPLICATION_OVERLAY for such windows, while older
        // versions use TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input to the window behind, but
        // the label still takes touches.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        try {
            windowManager.addView(floatView, params);
        } catch (RuntimeException e) {
            // 没有悬浮窗权限
            Log.e("FloatViewService", "无法添加悬浮窗", e);
            // Clearing the field records that no view was added, so onDestroy does not call
            // removeView on a view the window manager never had.
            floatView = null;
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is meant to be started.
        return null;
    }
}
