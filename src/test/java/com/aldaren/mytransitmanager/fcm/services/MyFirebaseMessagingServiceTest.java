/*
 * Tests what a push message does. push() hands a data message to the app's messaging service and
 * returns the one notification it posts, and each test then launches that notification's tap
 * intent on a logged-in phone. page() reads the fragment in the main container, which shows the
 * page chosen by the push's notification_type. The second test drops the in-memory session first,
 * so the tap has to log in again with the stored credentials.
 */
package com.aldaren.mytransitmanager.fcm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.Phone;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.ServerTest;
import com.aldaren.mytransitmanager.fragment.NewsFragment;
import com.aldaren.mytransitmanager.fragment.ProfileFragment;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingServiceTest extends ServerTest {

    @Test
    public void aTappedPushOpensItsPageAndTheProfileShowsItsTime() {
        Phone phone = logIn();
        Notification notification = push("profile");

        assertEquals("Schedule change", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your pick-up window has changed.", notification.extras.getString(Notification.EXTRA_TEXT));
        // The intent saved in the notification's PendingIntent is launched directly, as a tap
        // would launch it.
        phone.launch(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(NavActivity.class, phone.current().getClass());
        assertTrue(page(phone) instanceof ProfileFragment);
        // The profile shows the push's time without seconds, followed by its weekday in
        // parentheses.
        assertEquals("03/04/2026 09:15 AM (Wednesday)",
                ((TextView) phone.current().findViewById(R.id.notification_last_date_txt)).getText().toString());
    }

    @Test
    public void withoutASessionTheTapGoesThroughLogInWithTheStoredCredentials() {
        Phone phone = logIn();
        // the app's process ended; the stored log-in stays
        LoginRepo.destoryInstance();
        Notification notification = push("news");

        phone.launch(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(NavActivity.class, phone.current().getClass());
        assertTrue(page(phone) instanceof NewsFragment);
        // The news items come from the seeded server, so the repeated log-in must have succeeded.
        assertTrue(phone.texts().containsAll(List.of("Detour on Route 12", "Holiday service")));
    }

    /** Delivers a push naming the page to the app's messaging service; returns the notification it posted. */
    private static Notification push(String page) {
        // The service is built and created through Robolectric so it has a context to post the
        // notification from.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Map.of("message_title", "Schedule change",
                "message", "Your pick-up window has changed.", "time", "03/04/2026 09:15:00 AM", "notification_type", page)));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification must have been posted, so a second push in the same test would
        // fail this check.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static Fragment page(Phone phone) {
        return ((FragmentActivity) phone.current()).getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}
