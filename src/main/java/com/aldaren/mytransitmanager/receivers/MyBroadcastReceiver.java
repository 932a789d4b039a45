package com.aldaren.mytransitmanager.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.aldaren.mytransitmanager.utils.Util;

/**
 * Receiver for connectivity changes. The booking screens hold one, but listen with their own
 * registered receiver.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MyBroadcastReceiver", intent.getAction() + ", network available: " + Util.isNetworkAvailable(context));
    }
}
