/*
 * Click listener base that passes clicks to onMultiClick, dropping any that come less than 1000 ms
 * after the last one passed on.
 */
package com.valtaren.littledoctorb.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连续点击：距上次有效点击不足 1000 毫秒的点击被忽略
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at minus 1000 lets the first click through even when elapsedRealtime is small; for
     * example, now = 500 gives 500 - (-1000) = 1500, which is at least 1000.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
