/*
 * Tests the password-reset screen, which setup always reaches through the log-in screen's
 * forgot-password button, against a fresh seeded server. Setup grants storage so the log-in screen
 * opens without its permission question. It then keeps the reset screen and its address field for
 * resetFor(), which types an address and presses the reset button.
 */
package com.aldaren.mytransitmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ResetPasswordActivityTest extends ServerTest {

    private Phone phone;
    private Activity login;
    private Activity reset;
    private EditText email;

    @Before
    public void openFromTheLogInScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        phone = new Phone();
        login = phone.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        phone.press(login.getString(R.string.forgot_password));
        reset = phone.current();
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        email = reset.findViewById(R.id.ed_email);
    }

    private void resetFor(String address) {
        email.setText(address);
        phone.press(reset.getString(R.string.reset_password));
    }

    @Test
    public void resetSetsAndMailsANewPasswordAndOkClosesTheScreen() {
        // The address is typed in lower case, while the seed holds it in upper case.
        resetFor("jane.doe@example.com");
        assertTrue(phone.texts().contains("Password Reset"));
        assertTrue(phone.texts().contains("A new password has been sent to your email address."));
        phone.press(reset.getString(R.string.ok));

        // OK closes the reset screen and leaves the log-in screen current.
        assertEquals(login, phone.current());
        String password = server.store.find("rider", "email", RIDER_EMAIL).get("password");
        assertNotEquals(RIDER_PASSWORD, password);
        String mail = server.store.mails.get(server.store.mails.size() - 1);
        // The mail goes to the stored upper-case address and carries the new password.
        assertTrue(mail.startsWith("To: " + RIDER_EMAIL) && mail.contains(password));
    }

    @Test
    public void badAddressesShowTheError() {
        resetFor("");
        assertEquals("Please enter email address", email.getError().toString());
        resetFor("JANE.DOE");
        assertEquals("Please enter valid email address", email.getError().toString());

        // A well-formed address with no account gets the server's message; OK leaves the reset
        // screen open, and nothing is mailed.
        resetFor("NOBODY@EXAMPLE.COM");
        assertTrue(phone.texts().contains("No account found for this email address."));
        phone.press(reset.getString(R.string.ok));
        assertEquals(reset, phone.current());
        assertTrue(server.store.mails.isEmpty());
    }
}
