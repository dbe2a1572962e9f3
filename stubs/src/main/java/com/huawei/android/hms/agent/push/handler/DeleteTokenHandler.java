package com.huawei.android.hms.agent.push.handler;

/** Stand-in for the HMS agent's delete-token handler: told the result code (0 = deleted). */
public interface DeleteTokenHandler {
    void onResult(int code);
}
