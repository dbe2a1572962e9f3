package com.huawei.android.hms.agent.common.handler;

/** Stand-in for the HMS agent's connect handler: told the result code (0 = connected). */
public interface ConnectHandler {
    void onResult(int code);
}
