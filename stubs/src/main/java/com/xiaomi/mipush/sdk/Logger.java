package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/** Stand-in for Xiaomi push's Logger: keeps the app's logger; the push client logs through it. */
public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface l) {
        logger = l;
        l.setTag(context.getPackageName());
    }

    static void log(String msg) {
        if (logger != null) logger.log(msg);
    }
}
