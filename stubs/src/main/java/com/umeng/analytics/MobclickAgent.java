/*
 * Reports nothing to Umeng's servers, unlike the real agent; each call only writes a debug log
 * line, and only while UMConfigure's log switch is on.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/** Stand-in for Umeng analytics' MobclickAgent: only the members the app calls; it logs what it would report. */
public class MobclickAgent {
    public enum EScenarioType { E_UM_NORMAL }
    public enum PageMode { MANUAL }

    public static void setScenarioType(Context context, EScenarioType type) { log("scenario " + type); }
    public static void setPageCollectionMode(PageMode mode) { log("page mode " + mode); }
    public static void openActivityDurationTrack(boolean track) { log("activity duration track " + track); }
    public static void setCatchUncaughtExceptions(boolean catchThem) { log("catch uncaught exceptions " + catchThem); }
    public static void onResume(Context context) { log("resume " + context.getClass().getSimpleName()); }
    public static void onPause(Context context) { log("pause " + context.getClass().getSimpleName()); }
    public static void onPageStart(String page) { log("page start " + page); }
    public static void onPageEnd(String page) { log("page end " + page); }
    public static void onEvent(Context context, String eventId, String label) { log("event " + eventId + " " + label); }

    private static void log(String s) {
        if (UMConfigure.isLogEnabled()) Log.d("MobclickAgent", s);
    }
}
