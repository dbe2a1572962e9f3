package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Stand-in for HMS push's PushReceiver: hands the push broadcasts (token, message, notification click, state) to the subclass. */
public abstract class PushReceiver extends BroadcastReceiver {
    public enum Event { NOTIFICATION_OPENED }

    public abstract void onToken(Context context, String token, Bundle extras);
    public abstract boolean onPushMsg(Context context, byte[] msg, Bundle bundle);
    public abstract void onEvent(Context context, Event event, Bundle extras);
    public abstract void onPushState(Context context, boolean pushState);

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        switch (String.valueOf(intent.getAction())) {
            case "com.huawei.android.push.intent.REGISTRATION":
                onToken(context, extras.getString("device_token"), extras);
                break;
            case "com.huawei.android.push.intent.RECEIVE":
                onPushMsg(context, extras.getByteArray("msg_data"), extras);
                break;
            case "com.huawei.android.push.intent.CLICK":
                onEvent(context, Event.NOTIFICATION_OPENED, extras);
                break;
            case "com.huawei.intent.action.PUSH_STATE":
                onPushState(context, extras.getBoolean("push_state"));
                break;
        }
    }
}
