package com.xiaomi.channel.commonutils.logger;

/** Stand-in for Xiaomi push's LoggerInterface: the logger the app hands to Logger.setLogger. */
public interface LoggerInterface {
    void setTag(String tag);
    void log(String msg, Throwable t);
    void log(String msg);
}
