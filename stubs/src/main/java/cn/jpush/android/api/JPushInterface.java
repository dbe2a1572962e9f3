package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

/** Stand-in for JPush's JPushInterface: only the members the app calls; no push server is here, so it keeps and logs the tags and alias. */
public class JPushInterface {
    private static boolean debug;
    private static Set<String> tags;
    private static String alias;

    public static void setDebugMode(boolean on) { debug = on; }

    public static void init(Context context) { log("init " + context.getPackageName()); }

    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        tags = newTags;
        log("tags " + tags);
        if (callback != null) callback.gotResult(0, alias, tags);
    }

    /** A null alias clears it. */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        log("alias " + alias + " (sequence " + sequence + ")");
    }

    private static void log(String s) {
        if (debug) Log.d("JPush", s);
    }
}
