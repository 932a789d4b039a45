/*
 * Tests the start screen that the launcher reaches, and its hand-off to the main screen using a
 * log-in stored by an earlier logIn() on a separate phone. The tests cover an automatic log-in
 * that succeeds, one the server refuses, both answers to the storage question, and the policy
 * links. tapPolicyLinks() reads the opened addresses from the phone's outside list and clears that
 * list after each call.
 */
package com.aldaren.mytransitmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Splash2AvctivityTest extends ServerTest {

    /**
     * Withdraws both storage permissions so the next screen has to ask for them.
     */
    private static void denyStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Taps each link of the screen's policy text; returns the addresses the phone was asked to open. */
    private static List<String> tapPolicyLinks(Phone phone) {
        TextView policy = phone.current().findViewById(R.id.policy);
        Spanned text = (Spanned) policy.getText();
        // Each link's click runs directly on the policy view, without a touch on the screen.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(policy);
        }
        phone.settle();
        List<String> opened = new ArrayList<>();
        // Every outside intent must be a view request; its data string is the opened address.
        for (Intent intent : phone.outside) {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            opened.add(intent.getDataString());
        }
        // Cleared so a later call sees only the addresses its own taps opened.
        phone.outside.clear();
        // Sorted so the result does not depend on the order of the spans in the text.
        Collections.sort(opened);
        return opened;
    }

    @Test
    public void storedLogInOpensTheMainScreenAtStart() {
        logIn();

        // A new phone launching the launcher finds the stored log-in and goes straight to the main
        // screen.
        Phone phone = new Phone();
        phone.launch();

        assertEquals(NavActivity.class, phone.current().getClass());
    }

    @Test
    public void failingAutomaticLogInShowsTheServersMessage() {
        logIn();
        // Changing the server's stored password makes the next automatic log-in fail with the
        // server's message.
        server.store.find("rider", "email", RIDER_EMAIL).put("password", "Changed#1");

        Phone phone = new Phone();
        Activity start = phone.launch();

        assertEquals(Splash2Avctivity.class, start.getClass());
        assertTrue(phone.texts().contains(start.getString(R.string.login_alert_title)));
        assertTrue(phone.texts().contains("The email or password you entered is incorrect."));
    }

    @Test
    public void refusingOrAllowingStorageBothGoOnToTheAutomaticLogIn() {
        logIn();
        denyStorage();
        Phone phone = new Phone();
        // The phone is told not to allow the storage request; OK on the screen's notice still
        // leads on to the automatic log-in.
        phone.allowPermissions = false;
        phone.launch();
        assertEquals(Splash2Avctivity.class, phone.current().getClass());
        phone.press("OK");
        assertEquals(NavActivity.class, phone.current().getClass());

        // Denied again so the log-in screen, opened directly, meets the same refusal and shows its
        // Permissions notice.
        denyStorage();
        phone = new Phone();
        Activity login = phone.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        assertTrue(phone.texts().contains(login.getString(R.string.Permissions)));
        phone.press("OK");
        assertEquals(NavActivity.class, phone.current().getClass());
    }

    @Test
    public void policyAndTermsLinksOpenTheirAddresses() {
        Phone phone = new Phone();
        phone.launch();
        phone.press("OK");
        assertEquals(List.of("http://www.transit-app.example/privacy-policy", "https://www.transit-app.example/terms"),
                tapPolicyLinks(phone));

        // The log-in screen's policy text opens addresses on a different host from the start
        // screen's addresses.
        phone.press(phone.current().getString(R.string.Log_In));
        assertEquals(LoginActivity.class, phone.current().getClass());
        assertEquals(List.of("http://www.transit.example/privacy-policy", "https://www.transit.example/terms"),
                tapPolicyLinks(phone));
    }
}
