/*
 * Stand-in for the JPush SDK (push service, not served by any registry): keeps the alias, the tags
 * and whether push is on, so the app's calls run; no push server is reached. init has nothing to
 * register with (the app's receiver only logs a JPush registration id).
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static boolean stopped;
    private static String alias;
    private static Set<String> tags = new HashSet<>();

    public static void init(Context context) {
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        tags = new HashSet<>(newTags);
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
