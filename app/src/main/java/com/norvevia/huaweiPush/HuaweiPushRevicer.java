/*
 * Receives HMS push callbacks and relays token and connection-state changes to listeners
 * registered through addListener. The listener list is static and guarded by one lock, so it is
 * shared by every receiver instance. Token and state callbacks wrap their data in an Intent and
 * pass it to dispatchIntent, which calls each non-null listener in order on the caller's thread.
 * Pass-through messages and notification events are only logged or toasted.
 */
package com.norvevia.huaweiPush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtils;

public class HuaweiPushRevicer extends PushReceiver {

    /**
     * update page
     */
    public static final String ACTION_UPDATE_UI = "action.updateUI";

    /**
     * update token
     */
    public static final String ACTION_UPDATE_TOKEN = "action.updateToken";
    public static final String TAG = "HuaweiPushRevicer";
    /**
     * ArrayList keeps duplicates, so a listener added twice is called twice, and removeListener
     * drops only its first occurrence.
     */
    private static List<PushListener> listeners = new ArrayList<PushListener>();
    private static final Object lock = new Object();

    public static void addListener(PushListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public static void removeListener(PushListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        extras.getString("belongId");

        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_TOKEN);
        // The extra key equals the action string, so listeners read the token with
        // getStringExtra(ACTION_UPDATE_TOKEN).
        intent.putExtra(ACTION_UPDATE_TOKEN, token);
        dispatchIntent(intent);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            //CP可以自己解析消息内容，然后做相应的处理
            String content = new String(msg, "UTF-8");
            Log.e(TAG, "收到PUSH透传消息,消息内容为:" + content);
            Log.e("1111111111111111",content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false whether or not decoding succeeded.
        return false;
    }


    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        Log.e("1111111111111111","点击通知栏");
        ToastUtils.show(context,"点击通知栏");
    }


    @Override
    public void onPushState(Context context, boolean pushState) {
        String text = "The Push connection status is:" + pushState;

        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_UI);
        // For example, a connected state gives "The Push connection status is:true" under the
        // "log" extra.
        intent.putExtra("log", text);
        dispatchIntent(intent);
    }


    /**
     * Listeners run while the lock is held, and the for-each loop iterates the ArrayList directly.
     * onIntent must therefore not add or remove listeners, because changing the list mid-loop
     * throws ConcurrentModificationException.
     */
    private static void dispatchIntent(Intent intent) {
        synchronized (lock) {
            for (PushListener listener : listeners) {
                if (listener != null) {
                    listener.onIntent(intent);
                }
            }
        }
    }

    public interface PushListener {
        void onIntent(Intent intent);
    }
}
