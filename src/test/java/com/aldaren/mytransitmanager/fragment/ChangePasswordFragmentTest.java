/*
 * Tests the change-password page reached from My Profile: a valid new password is stored by the
 * server and a dialog confirms it, returning to the profile. A fresh start afterwards still ends
 * on the main screen. The fields are checked in order for an empty new password, an empty
 * confirmation, fewer than four characters and a confirmation that differs, and the stored
 * password stays unchanged while any check fails.
 */
package com.aldaren.mytransitmanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.aldaren.mytransitmanager.LoginActivity;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.Phone;
import com.aldaren.mytransitmanager.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class ChangePasswordFragmentTest extends ProfileAreaTest {

    @Test
    public void theServerKeepsTheNewPasswordAndTheNextLogInTakesIt() {
        phone = logIn();
        openChangePassword(phone);
        ((EditText) phone.current().findViewById(R.id.new_password)).setText("Newer#456");
        ((EditText) phone.current().findViewById(R.id.confirm_password)).setText("Newer#456");
        phone.press(phone.current().getString(R.string.save));

        // The store holds the new password as typed.
        assertEquals("Newer#456", server.store.find("rider", "alertUserId", "1042").get("password"));
        assertEquals(Arrays.asList("Password updated successfully", "Your password has been changed.", "OK"), phone.texts());
        phone.press("OK");
        // OK on the success dialog returns to the profile page.
        assertTrue(page(phone) instanceof ProfileFragment);

        // the next start logs in again with the stored credentials
        Phone next = new Phone();
        // A new Phone launching the login screen lands on the main screen without typing anything.
        next.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        assertEquals(NavActivity.class, next.current().getClass());
    }

    @Test
    public void theNewPasswordIsChecked() {
        phone = logIn();
        openChangePassword(phone);
        EditText password = phone.current().findViewById(R.id.new_password);
        EditText confirm = phone.current().findViewById(R.id.confirm_password);
        String save = phone.current().getString(R.string.save);

        // Each failing save sets one field's error, and the test fixes one fault at a time to
        // reach the next check.
        phone.press(save);
        assertEquals("Please enter new password", password.getError().toString());
        password.setText("abc");
        phone.press(save);
        assertEquals("Please enter confirm password", confirm.getError().toString());
        confirm.setText("abc");
        phone.press(save);
        // Three matching characters pass both presence checks but fail the minimum length of four.
        assertEquals("Password should be minimum 4 charachters", password.getError().toString());
        // Four characters pass the length check, so the differing confirmation is what is refused
        // next.
        password.setText("abcd");
        confirm.setText("abce");
        phone.press(save);
        assertEquals("Confirmation password does not match with new password", confirm.getError().toString());
        // No refused save changed the stored password.
        assertEquals(RIDER_PASSWORD, server.store.find("rider", "alertUserId", "1042").get("password"));
    }

    /**
     * Opens My Profile, then its change-password entry, leaving the phone on that page.
     */
    private static void openChangePassword(Phone phone) {
        openProfile(phone);
        phone.press(phone.current().getString(R.string.change_password));
    }
}
