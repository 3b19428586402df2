/* Stand-in for the walk/ride navigation platform's log (com.baidu.platform.comapi.wnplatform.c; not
   served by any registry): writes to Android's log. */
package com.baidu.platform.comapi.wnplatform.c;

import android.util.Log;

public class a {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
