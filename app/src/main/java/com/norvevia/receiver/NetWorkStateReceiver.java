/*
 * Broadcast receiver that checks the active network each time it runs. It shows a toast when there
 * is no active network or the network is not connected, and does nothing while a connection is up.
 */
package com.norvevia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import unnamed.ToastUtils;

/** Tells the user when the device loses its network connection. */
public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            ToastUtils.show(context, "网络连接不可用");
        }
    }
}
