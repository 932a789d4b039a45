/*
 * Handles incoming push messages. The message's "time" data value is encrypted with Util.AES under
 * Util.key2 and saved to shared preferences. A notification is then shown with the "message_title"
 * and "message" values, the full data map and a random ID. The notification manager is created on
 * the first message and reused after that.
 */
package com.aldaren.mytransitmanager.fcm.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.aldaren.mytransitmanager.notification.MyNotificationManger;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;

import java.util.Random;

public class MyFirebaseMessagingService  extends FirebaseMessagingService {
    MyNotificationManger myNotificationManger = null ;
    int count = 0 ;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("MessagingService", "new token:" + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if(myNotificationManger ==null)
            myNotificationManger = new MyNotificationManger(getApplicationContext());
        Log.d("hhh","test");
        if(remoteMessage.getData()!= null){
            Log.d("data MEssage", remoteMessage.getData().toString());
            new SharedPrefManager(getApplicationContext()).setFcmTime(Util.AES.encrypt(remoteMessage.getData().get("time"),Util.key2));
        }
        count++;
        myNotificationManger.showNotification(remoteMessage.getData().get("message_title"),   remoteMessage.getData().get("message"), remoteMessage.getData(), generateCode());
    }


    /**
     * Returns a notification ID from 0 to 999999, padded with trailing zeros to six digits: 4321
     * has length 4, is multiplied by 10 twice and gives 432100, while 0 has length 0 and stays 0.
     */
    public int generateCode() {
        int num = new Random().nextInt(1000000);
        int length = 0;

        int temp = num;
        while(temp != 0)
        {
            length++;
            temp /= 10;
        }

        for(int i = 0; i< 6- length ;i++)
            num*=10;

        return num;
    }
}
