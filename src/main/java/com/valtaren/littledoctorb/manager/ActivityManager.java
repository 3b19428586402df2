/*
 * Process-wide registry of open activities, so that exit can finish them all without ending the
 * process. getInstance lazily creates one shared instance. addActivity and exit are synchronized
 * on it, so the list is only changed under that lock.
 */
package com.valtaren.littledoctorb.manager;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * activity管理类，用于退出时关闭所有页面（不结束进程）
 */
public class ActivityManager {
    private static ActivityManager instance;
    private List<Activity> activityList = new LinkedList<Activity>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * 添加activity，顺便去掉已关闭的
     */
    public synchronized void addActivity(Activity activity) {
        // Pruning finishing or destroyed entries on each add keeps the list from holding
        // references to dead screens.
        Iterator<Activity> it = activityList.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
        activityList.add(activity);
    }

    /**
     * 关闭所有activity
     */
    public synchronized void exit() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop rather than inside it, because removing during the for-each would
        // throw ConcurrentModificationException.
        activityList.clear();
    }
}
