/*
 * Every read and write goes through one private preferences file. It is reached through the
 * application context of the given context or, when that is null, of MyApplication.instance.
 * Writes use apply. The short get and put overloads only forward to the typed ones, and the list
 * helpers store a string list as one JSON array string through Gson.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norvevia.application.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's one SharedPreferences file. Calls without a context use MyApplication.instance, so
 * they work once the application has been created.
 */
public class PrefsUtils {
    /**
     * This is the name of the one preferences file; values stored under another name are not seen
     * by these methods.
     */
    private static final String FILE = "norvevia";
    /** Key of the lists saved and loaded without a key (the uploaded theme images). */
    private static final String LIST_KEY = "theme_paths";

    /**
     * A null context falls back to MyApplication.instance; the application context is taken either
     * way.
     */
    private static SharedPreferences sp(Context context) {
        return (context == null ? MyApplication.instance : context).getApplicationContext()
                .getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static String getString(String key, String def) {
        return getString(null, key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getBoolean(null, key, def);
    }

    /**
     * The int and long forms have no context parameter, so they always use MyApplication.instance.
     */
    public static int getInt(String key, int def) {
        return sp(null).getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return sp(null).getLong(key, def);
    }

    public static String get(String key, String def) {
        return getString(key, def);
    }

    public static String get(Context context, String key, String def) {
        return getString(context, key, def);
    }

    public static boolean get(String key, boolean def) {
        return getBoolean(key, def);
    }

    public static int get(String key, int def) {
        return getInt(key, def);
    }

    public static long get(String key, long def) {
        return getLong(key, def);
    }

    public static void putString(Context context, String key, String value) {
        // apply returns without a result and writes to disk in the background; a read right after
        // already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static void putString(String key, String value) {
        putString(null, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(null, key, value);
    }

    public static void putInt(String key, int value) {
        sp(null).edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        sp(null).edit().putLong(key, value).apply();
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, long value) {
        putLong(key, value);
    }

    /**
     * Removing a key that is not stored changes nothing.
     */
    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /** The stored list, or an empty one; the result can be changed. */
    public static List<String> getList(Context context, String key) {
        // A missing key reads as "[]", which parses to an empty array, so a list never stored
        // gives an empty list.
        String[] items = new Gson().fromJson(getString(context, key, "[]"), String[].class);
        // The result is copied into an ArrayList because Arrays.asList is fixed-size, so callers
        // may add and remove items.
        return new ArrayList<>(Arrays.asList(items));
    }

    public static void saveList(Context context, List<String> list, String key) {
        // The list is stored as JSON, for example ["a","b"], and replaces any earlier list under
        // the key.
        putString(context, key, new Gson().toJson(list));
    }

    public static void saveList(Context context, List<String> list) {
        // Without a key the list goes under LIST_KEY, the same key that loadList reads.
        saveList(context, list, LIST_KEY);
    }

    /** Adds the stored list to the end of the given one. */
    public static void loadList(Context context, List<String> list) {
        // This appends rather than replaces, so clear the list first to get only the stored items.
        list.addAll(getList(context, LIST_KEY));
    }
}
