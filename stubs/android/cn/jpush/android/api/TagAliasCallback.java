/* Stand-in for JPush's TagAliasCallback (not served by any registry): code 0 = success. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
