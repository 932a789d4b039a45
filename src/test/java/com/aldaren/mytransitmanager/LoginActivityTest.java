/*
 * Drives the log-in screen through a Phone the way a rider would. Each test starts from a freshly
 * launched LoginActivity with storage permissions granted, fills the email and password fields and
 * taps Log In. It then checks what is shown, which screen ends up on top, what the shared
 * preferences hold and what the test server's store recorded. Separate tests cover field checks, a
 * refused password, an unreachable server, riders with no agencies or no client number, and the
 * phrases typed into the email field that switch between the test and live builds.
 */
package com.aldaren.mytransitmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldaren.mytransitmanager.fragment.MyAlertFragment;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends ServerTest {

    private Phone phone;
    private Activity login;
    private EditText email;
    private EditText password;

    @Before
    public void openLogIn() {
        // Granted before launch, so that LoginActivity already holds both storage permissions when
        // it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        phone = new Phone();
        // launch settles the phone before returning, so login is whatever sits on top once
        // start-up work has run; the field look-ups below assume that this is the log-in screen
        // itself.
        login = phone.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        email = login.findViewById(R.id.ed_email);
        password = login.findViewById(R.id.ed_password);
    }

    /**
     * press matches the button by its label, ignoring case, and then settles, so on return the
     * server call and the dialog or screen it leads to are already in place.
     */
    private void logInAs(String user, String pass) {
        email.setText(user);
        password.setText(pass);
        phone.press(login.getString(R.string.Log_In));
    }

    @Test
    public void firstLogInOffersTheAlertsWelcomeAndOpensTheMainScreen() {
        logInAs("jane.doe@example.com", RIDER_PASSWORD);
        // The question appears before the main screen, and answering Yes goes on to it.
        assertTrue(phone.texts().contains(login.getString(R.string.Would_you_like_to_create_review)));
        phone.press(login.getString(R.string.Yes));

        // The main screen opens on the rider's alerts (the form for a new one opens where there are none).
        assertTrue(((NavActivity) phone.current()).getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MyAlertFragment);
        SharedPrefManager prefs = new SharedPrefManager(login);
        // The user name is stored encrypted, so it is decrypted with Util.key2 before it is
        // compared.
        assertEquals(RIDER_EMAIL, Util.AES.decrypt(prefs.getLoginPref().getUserName(), Util.key2));
        assertTrue(prefs.getLoginPref().IsUserLoggedIn());
        // Exactly one device-token row for this rider id shows that the log-in registered the
        // phone once and only once.
        assertEquals(1, server.store.findAll("devicetoken", "alertUserId", "1042").size());
    }

    @Test
    public void emptyOrMalformedEmailOrEmptyPasswordMarksTheField() {
        // logInAs only overwrites the fields, so each error checked is the one left by the latest
        // attempt.
        logInAs("", RIDER_PASSWORD);
        assertEquals(login.getString(R.string.Enter_registered_email_address), email.getError().toString());

        logInAs("JANE.DOE@", RIDER_PASSWORD);
        assertEquals(login.getString(R.string.Please_enter_valid_email_address), email.getError().toString());

        // A password made of a lone space is treated as no password at all.
        logInAs(RIDER_EMAIL, " ");
        assertEquals(login.getString(R.string.Please_enter_password), password.getError().toString());
        // All three mistakes are reported on the fields alone, without opening a dialog.
        assertNull(phone.dialog());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() {
        logInAs(RIDER_EMAIL, "Secret#124");

        assertTrue(phone.texts().contains(login.getString(R.string.login_alert_title)));
        // The server's own message is shown as it came back, under the log-in alert title.
        assertTrue(phone.texts().contains("The email or password you entered is incorrect."));
        phone.press(login.getString(R.string.ok));
        // OK only closes the alert: the rider stays on the log-in screen, and no user name was
        // saved.
        assertEquals(login, phone.current());
        assertNull(new SharedPrefManager(login).getLoginPref().getUserName());
    }

    @Test
    public void unreachableServerOffersTryAgainOrExit() {
        // With the server stopped, the call fails, and the exception dialog appears instead of a
        // server answer.
        server.stop();
        logInAs(RIDER_EMAIL, RIDER_PASSWORD);

        assertTrue(phone.texts().contains(login.getString(R.string.exception_error)));
        phone.press(login.getString(R.string.Exit));
        // Exit finishes the log-in activity instead of retrying the call.
        assertTrue(login.isFinishing());
    }

    @Test
    public void riderWithoutAgenciesIsTurnedAwayAndRiderWithoutClientNumberGoesStraightIn() {
        logInAs("LEE.POE@EXAMPLE.COM", "Far#away1");
        assertTrue(phone.texts().contains(login.getString(R.string.alert_system_is_not_availabl_for_your_location)));
        phone.press(login.getString(R.string.ok));

        // The same log-in screen is reused after the first alert is dismissed, and this rider
        // lands on NavActivity directly from the log-in press.
        logInAs("SAM.ROE@EXAMPLE.COM", "Bus#2024");
        assertEquals(NavActivity.class, phone.current().getClass());
    }

    @Test
    public void typingTheSwitchPhrasesSwitchesBetweenTestAndLive() {
        TextView label = login.findViewById(R.id.build_type);
        SharedPrefManager prefs = new SharedPrefManager(login);

        email.setText("switch to live");
        // The phrase alone opens the prompt; Cancel empties the field and leaves the build on
        // test.
        phone.press("Cancel");
        assertEquals("", email.getText().toString());
        assertTrue(DynamicConfig.getInstance().isSwitchedToTest);

        email.setText("switch to live");
        assertTrue(phone.texts().contains("Switching to LIVE"));
        phone.press("Switch");
        assertTrue(phone.texts().contains("You have successfully switched to live build."));
        phone.press("Ok");
        // Live is recorded both in DynamicConfig and in the stored preference, and the build label
        // is hidden.
        assertFalse(DynamicConfig.getInstance().isSwitchedToTest);
        assertFalse(prefs.getLoginPref().getSwitchToTest());
        assertEquals(View.GONE, label.getVisibility());

        // Upper case matches too, and the switch back to test is saved and shows the Beta version
        // label right after Switch, with no Ok step.
        email.setText("SWITCH TO TEST");
        phone.press("Switch");
        assertTrue(DynamicConfig.getInstance().isSwitchedToTest);
        assertTrue(prefs.getLoginPref().getSwitchToTest());
        assertTrue(label.isShown());
        assertEquals("Beta version", label.getText().toString());
    }
}
