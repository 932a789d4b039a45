package com.aldaren.mytransitmanager.notification;

import android.content.Intent;
import android.os.Bundle;

import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.LoginActivity;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;

/**
 * Takes a tapped notification on to its page. With a session already open in this process the
 * main screen opens the page at once. Otherwise the login screen gets the page: it logs in again
 * with the stored credentials (or waits for the user) and then opens it.
 */
public class NotificationActionMangerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String notificationType = getIntent().getStringExtra("notification_type");
        Intent intent;
        if (new SharedPrefManager(this).getLoginPref().IsUserLoggedIn()
                && LoginRepo.getOurInstance() != null && LoginRepo.getInstance().getAlerId() != null) {
            intent = new Intent(this, NavActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        intent.putExtra("notification_type", notificationType);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
