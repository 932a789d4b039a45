/*
 * Walks the two-step sign-up screen against a fresh seeded server. Step one chooses cities or
 * services from a list the server sends; step two takes an address, its confirmation, names and a
 * client number, and Register sends them. The helpers keep the current phone and screen in fields,
 * so a test calls open() first and reassigns the screen after anything that recreates it. Checks
 * cover the stored rider, the mailed password, each field's error text and the alerts shown when
 * the screen or the server refuses.
 */
package com.aldaren.mytransitmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.aldaren.mytransitmanager.fragment.Register1Fragment;
import com.aldaren.mytransitmanager.widget.MutiCheckBoxView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

public class RegisterActivityTest extends ServerTest {

    private Phone phone;
    private Activity register;

    /**
     * Starts a new phone on the sign-up screen and keeps both for the other helpers.
     */
    private void open() {
        phone = new Phone();
        register = phone.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
    }

    /**
     * Clicks the view found by its text anywhere in the window, then lets the screen react.
     */
    private void pick(String name) {
        Phone.view(register.getWindow().getDecorView(), name).performClick();
        phone.settle();
    }

    private EditText field(int id) {
        return register.findViewById(id);
    }

    /**
     * Fills every step-two field, blank ones included, and presses Register, so each call replaces
     * whatever the previous call typed.
     */
    private void fillStep2(String email, String confirm, String first, String last, String client) {
        field(R.id.reg_email).setText(email);
        field(R.id.reg_confirm_email).setText(confirm);
        field(R.id.reg_fname).setText(first);
        field(R.id.reg_lname).setText(last);
        field(R.id.reg_para).setText(client);
        phone.press(register.getString(R.string.register));
    }

    @Test
    public void registeringCreatesTheAccountAndMailsItsPassword() {
        open();
        assertTrue(phone.texts().containsAll(List.of("Springfield Paratransit", "Springfield Fixed Route", "Lakeside Transit")));
        pick("Springfield Paratransit");
        phone.press(register.getString(R.string.next));
        // Turning the phone on step 2 keeps step 2.
        phone.turn();
        // Turning recreates the activity, so the old reference would point at a destroyed screen.
        register = phone.current();

        fillStep2("ann.lee@example.com", "ann.lee@example.com", "Ann", "Lee", "4321");
        assertTrue(phone.texts().contains(register.getString(R.string.Registration_Complete)));
        phone.press(register.getString(R.string.ok));

        assertTrue(register.isFinishing());
        // The rider is looked up by the upper-case address although the lower-case one was typed.
        // Its memberships hold the chosen service's key, and the client number becomes patronId.
        Map<String, String> rider = server.store.find("rider", "email", "ANN.LEE@EXAMPLE.COM");
        assertEquals("12|P", rider.get("memberships"));
        assertEquals("4321", rider.get("patronId"));
        // The newest mail is the one this sign-up sent; it must carry the password stored for the
        // rider.
        String mail = server.store.mails.get(server.store.mails.size() - 1);
        assertTrue(mail.startsWith("To: ann.lee@example.com"));
        assertTrue(mail.contains(rider.get("password")));
    }

    @Test
    public void stepOneNeedsOneServiceAndAtMostOneParatransitOne() {
        open();
        phone.press(register.getString(R.string.next));
        assertTrue(phone.texts().contains(register.getString(R.string.please_select_atleast_one_city)));
        phone.press(register.getString(R.string.ok));

        // Step one is taken from the fragment in the container, so the checks can be set on its
        // ViewModel list directly instead of by taps.
        Register1Fragment step1 = (Register1Fragment) ((RegisterActivity) register).getSupportFragmentManager().findFragmentById(R.id.container);
        // Keys end in a type after a bar. Checking every key except those ending in |F leaves a |P
        // entry and a |PF entry checked, and the screen counts both as paratransit, so Next is
        // refused.
        for (MutiCheckBoxView.model model : step1.register1VM.getCCList().getValue()) {
            model.setChecked(!model.getKey().endsWith("|F"));
        }
        phone.press(register.getString(R.string.next));
        assertTrue(phone.texts().contains("Please select only one Paratransit City/Service"));
        phone.press(register.getString(R.string.ok));

        // Now every key except the |PF one is checked, which leaves one |P entry and one |F entry,
        // and step one accepts that.
        for (MutiCheckBoxView.model model : step1.register1VM.getCCList().getValue()) {
            model.setChecked(!model.getKey().endsWith("|PF"));
        }
        phone.press(register.getString(R.string.next));
        fillStep2("ann.lee@example.com", "ann.lee@example.com", "Ann", "Lee", "4321");
        // Memberships join the checked keys with commas.
        assertEquals("12|P,15|F", server.store.find("rider", "email", "ann.lee@example.com").get("memberships"));
    }

    @Test
    public void stepTwoChecksEachFieldAndShowsTheServersRefusal() {
        open();
        pick("Lakeside Transit");
        phone.press(register.getString(R.string.next));

        // Each call below fixes one more field, so each error checked is the first one the screen
        // finds.
        fillStep2("", "", "", "", "");
        assertEquals(register.getString(R.string.Please_enter_email_address), field(R.id.reg_email).getError().toString());
        fillStep2("ann.lee@", "", "", "", "");
        assertEquals(register.getString(R.string.Please_enter_valid_email_address), field(R.id.reg_email).getError().toString());
        fillStep2("ann.lee@example.com", "", "", "", "");
        assertEquals(register.getString(R.string.Please_enter_confirmation_email_Address), field(R.id.reg_confirm_email).getError().toString());
        // The confirmation differs only in letter case, and that alone is enough for a mismatch.
        fillStep2("ann.lee@example.com", "ANN.LEE@example.com", "", "", "");
        assertEquals(register.getString(R.string.Confirmation_email_address_does_not_match_with_email_address),
                field(R.id.reg_confirm_email).getError().toString());
        fillStep2("ann.lee@example.com", "ann.lee@example.com", "", "", "");
        assertEquals(register.getString(R.string.Enter_passenger_s_first_name), field(R.id.reg_fname).getError().toString());
        fillStep2("ann.lee@example.com", "ann.lee@example.com", "Ann", "", "");
        assertEquals(register.getString(R.string.Enter_passenger_s_last_name), field(R.id.reg_lname).getError().toString());
        // An empty number, zero and a number with a letter are each refused.
        for (String client : new String[]{"", "0", "12a"}) {
            // The error is cleared first so each client value must raise it again instead of
            // leaving the previous one in place.
            field(R.id.reg_para).setError(null);
            fillStep2("ann.lee@example.com", "ann.lee@example.com", "Ann", "Lee", client);
            assertEquals(register.getString(R.string.Invalid_passenger_s_client), field(R.id.reg_para).getError().toString());
        }
        // None of the refused attempts sent any mail.
        assertTrue(server.store.mails.isEmpty());

        // The seeded rider's address passes every field check, so this refusal comes from the
        // server, and its message is shown in an alert.
        fillStep2("Jane.Doe@example.com", "Jane.Doe@example.com", "Jane", "Doe", "558812");
        assertTrue(phone.texts().contains(register.getString(R.string.ALERT)));
        assertTrue(phone.texts().contains("An account already exists for this email."));
        phone.press(register.getString(R.string.ok));
        // OK keeps the sign-up screen open for another try.
        assertEquals(register, phone.current());
    }

    @Test
    public void aListTheServerRefusesShowsItsMessage() {
        // Emptying the server's costcenter table leaves no services to offer before the screen
        // opens.
        server.store.all("costcenter").clear();
        open();

        assertTrue(phone.texts().contains("No cities or services are open for sign-up."));
        phone.press(register.getString(R.string.Exit));
        assertTrue(register.isFinishing());
    }
}
