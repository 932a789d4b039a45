package com.aldaren.mytransitmanager.fcm;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;

/**
 * One instance per process around FirebaseMessaging: the topic subscription and the device token,
 * which is kept in SharedPrefManager for the token registration calls.
 */
public class FCMManager {

    private static final String TAG = "FCMManager";
    private static FCMManager fcmManager;
    private Context context;

    private FCMManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The instance follows the application it is asked from, so the token is always stored where
     * the token calls read it.
     */
    public static FCMManager getFcmManager(Context context) {
        if (fcmManager == null)
            fcmManager = new FCMManager(context);
        fcmManager.context = context.getApplicationContext();
        return fcmManager;
    }

    public void subscribeTopic(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Log.d(TAG, "subscribe " + topic + ": " + task.isSuccessful());
            }
        });
    }

    /**
     * Fetches the token and stores it; LoginVM and NavHomeVM send the stored value.
     */
    public void getCurrentToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful() && task.getResult() != null) {
                    new SharedPrefManager(context).setFcmToken(task.getResult());
                } else {
                    Log.d(TAG, "token not available");
                }
            }
        });
    }

    /**
     * The stored token is left in place; the next getCurrentToken replaces it.
     */
    public void deleteToken() {
        FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Log.d(TAG, "token deleted: " + task.isSuccessful());
            }
        });
    }
}
