/*
 * Wraps JPush setup for the app. newInstence builds a manager bound to the application context,
 * and initJPush starts the push service. setAliasAndTags then registers the alias along with a tag
 * set parsed from a comma-separated string.
 */
package com.valtaren.littledoctorb.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * 极光推送管理：初始化、设置别名和标签
 */
public class JPushManager {
    private static final String TAG = "JPushManager";
    private Context context;

    private JPushManager(Context context) {
        // Keeping the application context rather than the caller's avoids holding an activity
        // alive through this object.
        this.context = context.getApplicationContext();
    }

    public static JPushManager newInstence(Context context) {
        return new JPushManager(context);
    }

    public void initJPush() {
        JPushInterface.init(context);
    }

    /**
     * @param tags 标签，多个用逗号分开；空串为空集合
     */
    public void setAliasAndTags(String alias, String tags) {
        // Example: "a,,b" splits into a, an empty piece and b; the empty piece is skipped, giving
        // {a, b}. Null or empty tags give an empty set, and duplicates collapse in the set.
        Set<String> tagSet = new HashSet<String>();
        if (!TextUtils.isEmpty(tags)) {
            for (String tag : tags.split(",")) {
                if (!TextUtils.isEmpty(tag)) {
                    tagSet.add(tag);
                }
            }
        }
        JPushInterface.setAliasAndTags(context, alias, tagSet, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                // The result is only logged: code 0 counts as success, and nothing is retried.
                Log.i(TAG, (code == 0 ? "设置别名和标签成功" : "设置别名和标签失败 code=" + code) + ", alias=" + alias + ", tags=" + tags);
            }
        });
    }
}
