/*
 * Tests the change-email flow from My Profile: a verification code is mailed to the new address,
 * the code is entered on the verify page, and the rider's email in the server store changes only
 * when the code matches. The address and confirmation fields are checked in order, and a save that
 * first fails for lack of network still runs those checks after Try Again. sendCode reads the code
 * out of the last mail the store recorded.
 */
package com.aldaren.mytransitmanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.aldaren.mytransitmanager.LoginActivity;
import com.aldaren.mytransitmanager.Phone;
import com.aldaren.mytransitmanager.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeEmailTest extends ProfileAreaTest {

    /**
     * The new address every test asks for; the stored address must match it exactly after a
     * confirmed change.
     */
    private static final String NEW_EMAIL = "JANE.NEW@EXAMPLE.COM";

    @Test
    public void theMailedCodeConfirmsTheNewEmailAndTheAppReturnsToLogIn() {
        phone = logIn();
        String code = sendCode(phone);

        // Saving shows a dialog saying where the code went, and OK leads to the verify page.
        assertEquals(Arrays.asList("Change Email", "A verification code has been sent to " + NEW_EMAIL + ".", "OK"), phone.texts());
        phone.press("OK");
        assertTrue(page(phone) instanceof VarifyCodeFragment);
        ((EditText) phone.current().findViewById(R.id.otp_view)).setText(code);
        phone.press(phone.current().getString(R.string.submit));

        // The store keeps the new address once the right code is submitted.
        assertEquals(NEW_EMAIL, server.store.find("rider", "alertUserId", "1042").get("email"));
        assertEquals(Arrays.asList("Change Email", "Email updated successfully", "OK"), phone.texts());
        phone.press("OK");
        // After the change the app returns to the login screen.
        assertEquals(LoginActivity.class, phone.current().getClass());
    }

    @Test
    public void aShortOrWrongCodeIsRefused() {
        phone = logIn();
        String code = sendCode(phone);
        phone.press("OK");
        EditText otp = phone.current().findViewById(R.id.otp_view);
        TextView message = phone.current().findViewById(R.id.otp_error_message);
        String submit = phone.current().getString(R.string.submit);

        // Five digits are refused before any check against the code.
        otp.setText(code.substring(0, 5));
        phone.press(submit);
        assertEquals("plaese Enter all six digit of otp", message.getText().toString());
        // Picks a six-digit code sure to differ from the mailed one: 222222 if the mail held
        // 111111, otherwise 111111.
        otp.setText(code.equals("111111") ? "222222" : "111111");
        phone.press(submit);
        assertEquals("Invalid code", message.getText().toString());
        // A refused code leaves the stored email as it was and keeps the verify page open.
        assertEquals(RIDER_EMAIL, server.store.find("rider", "alertUserId", "1042").get("email"));
        assertTrue(page(phone) instanceof VarifyCodeFragment);
    }

    @Test
    public void theNewAddressIsCheckedAlsoAfterANoNetworkRetry() {
        phone = logIn();
        openProfile(phone);
        phone.press(phone.current().getString(R.string.Change_Email));
        EditText newEmail = phone.current().findViewById(R.id.new_email_id);
        EditText confirm = phone.current().findViewById(R.id.c_new_email_id);
        String save = phone.current().getString(R.string.save);

        // Checks run in order: empty address, invalid format, empty confirmation, then a
        // confirmation that differs.
        phone.press(save);
        assertEquals("Please enter email address", newEmail.getError().toString());
        newEmail.setText("JANE.NEW");
        phone.press(save);
        assertEquals("Please enter valid email address", newEmail.getError().toString());
        newEmail.setText(NEW_EMAIL);
        phone.press(save);
        assertEquals("Please enter confirmation email Address", confirm.getError().toString());
        confirm.setText("JANE.OLD@EXAMPLE.COM");
        phone.press(save);
        assertEquals("Confirmation email address does not match with email address", confirm.getError().toString());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, a save that passes every check shows the no-network dialog
        // instead of sending.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        confirm.setText(NEW_EMAIL);
        phone.press(save);
        // The network comes back before Try Again so the retry can proceed.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        phone.press(phone.current().getString(R.string.Try_Again));
        // The confirmation is cleared, and its earlier error removed, so the assertion below can
        // only pass if the save after the retry runs the checks again.
        confirm.setText("");
        confirm.setError(null);
        phone.press(save);
        assertEquals("Please enter confirmation email Address", confirm.getError().toString());
        // No code mail was sent by any of these saves.
        assertTrue(server.store.mails.isEmpty());
    }

    /** From My Profile, asks for a code for NEW_EMAIL; returns the code the server mailed. */
    private String sendCode(Phone phone) {
        openProfile(phone);
        phone.press(phone.current().getString(R.string.Change_Email));
        ((EditText) phone.current().findViewById(R.id.new_email_id)).setText(NEW_EMAIL);
        ((EditText) phone.current().findViewById(R.id.c_new_email_id)).setText(NEW_EMAIL);
        phone.press(phone.current().getString(R.string.save));
        // The newest recorded mail is the one this save sent.
        String mail = server.store.mails.get(server.store.mails.size() - 1);
        assertTrue(mail.startsWith("To: " + NEW_EMAIL + "\n"));
        // The first run of six digits in the mail is taken as the code.
        Matcher code = Pattern.compile("\\d{6}").matcher(mail);
        assertTrue(code.find());
        return code.group();
    }
}
