package com.huawei.android.hms.agent.push.handler;

/** Stand-in for the HMS agent's get-token handler: told the result code (0 = asked; the token comes to the PushReceiver). */
public interface GetTokenHandler {
    void onResult(int code);
}
