/*
 * Checks two things the NavActivity dashboard does after a log-in: the drawer's log-out item,
 * checked against both the server's device tokens and the local preferences, and the exit question
 * that Back raises.
 */
package com.aldaren.mytransitmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;

import org.junit.Test;

public class NavActivityTest extends ServerTest {

    @Test
    public void logOutFromTheDrawerRemovesTheTokenClearsTheLogInAndOpensTheLogInScreen() {
        Phone phone = logIn();
        SharedPrefManager prefs = new SharedPrefManager(phone.current());
        // The token saved at log-in is read before logging out, so that its server row can be
        // found.
        String token = prefs.getFcmToken();
        assertEquals(1, server.store.findAll("devicetoken", "token", token).size());

        ((NavActivity) phone.current()).getNavigationView().getMenu().performIdentifierAction(R.id.nav_logout, 0);
        phone.settle();

        assertEquals(LoginActivity.class, phone.current().getClass());
        assertTrue(server.store.findAll("devicetoken", "alertUserId", "1042").isEmpty());
        assertNull(prefs.getLoginPref().getUserName());
        assertNull(prefs.getLoginPref().getPassword());
        assertFalse(prefs.getLoginPref().IsUserLoggedIn());
    }

    @Test
    public void backOnTheDashboardAsksBeforeLeaving() {
        Phone phone = logIn();
        NavActivity nav = (NavActivity) phone.current();

        phone.back();
        assertTrue(phone.texts().contains(nav.getString(R.string.nav_exit_app_message)));
        phone.press(nav.getString(R.string.No));
        assertEquals(nav, phone.current());

        // After No keeps the dashboard, a second Back asks again, and Yes finishes the activity.
        phone.back();
        phone.press(nav.getString(R.string.Yes));
        assertTrue(nav.isFinishing());
    }
}
