/* Stand-in for JPush's JPushInterface (not served by any registry; no push server here): keeps the
   alias and tags of the app in SharedPreferences "jpush" (null leaves one as it is) and answers
   code 0 on the main thread. A custom message arrives as a broadcast with ACTION_MESSAGE_RECEIVED
   and the EXTRA_* extras (EXTRA_EXTRA: a JSON text). */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "jpush.message";
    public static final String EXTRA_EXTRA = "jpush.extra";
    public static final String EXTRA_TITLE = "jpush.title";
    private static Context context;

    public static void init(Context context) {
        JPushInterface.context = context.getApplicationContext();
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        Context app = context != null ? context.getApplicationContext() : JPushInterface.context;
        SharedPreferences.Editor editor = app.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit();
        if (alias != null) editor.putString("alias", alias);
        if (tags != null) editor.putStringSet("tags", tags);
        editor.apply();
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
