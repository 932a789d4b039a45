/*
 * Books past trips again, from History through NewTripActivity, against the test server. bookAgain
 * opens History and taps Book again on the first row, and pickDate answers the date picker that
 * follows. The test then sets times or notes and taps Request trip. The server's answer opens one
 * of two pop-up activities: BookingTripSuccess with an offered window, or BookingTripFailDialog.
 * The tests check the triprequest and trip rows the server stored. Some tests edit the cost
 * centre's booking rules in the store before logging in, so that the app reads the changed rules.
 */
package com.aldaren.mytransitmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewTripActivityTest extends TripTest {

    /** Opens History and taps "Book again" on the trip of two days ago (700123, 08:30, 100 MAIN ST to 200 OAK AVE). */
    private static Activity bookAgain(Phone phone) {
        // The menu selection is made on the activity itself, not through the drawer.
        NavActivity nav = (NavActivity) phone.current();
        nav.selectMenu(R.id.nav_history);
        phone.settle();
        // Only row 0 is used, so the History list must show that trip first.
        row(nav.findViewById(R.id.recycler_view), 0).findViewById(R.id.btn_new_trip_book_again).performClick();
        phone.settle();
        assertEquals(NewTripActivity.class, phone.current().getClass());
        return phone.current();
    }

    private static void pickDate(Phone phone, LocalDate date) {
        DatePickerDialog picker = (DatePickerDialog) phone.dialog();
        // DatePicker months start at 0, so getMonthValue (1 to 12) is lowered by one: March is
        // passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The positive button is found through its own label, so the helper does not depend on how
        // that label reads.
        phone.press(picker.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    private List<Map<String, String>> requests() {
        // Every triprequest row the server stored; the tests read them by position after each
        // request.
        return server.store.all("triprequest");
    }

    @Test
    public void bookingAPastTripAgainOffersAWindowAndYesBooksIt() {
        Phone phone = logIn();
        Activity newTrip = bookAgain(phone);
        // Counting from the store's today keeps the booking the same number of days ahead on any
        // run.
        LocalDate date = server.store.today().plusDays(3);
        pickDate(phone, date);
        // Book again fills in both addresses and the old 08:30 pick-up time.
        assertTrue(phone.texts().containsAll(List.of("100 MAIN ST", "200 OAK AVE", "08:30AM")));

        newTrip.findViewById(R.id.et_pick_me_up_at).performClick();
        TimePickerDialog time = (TimePickerDialog) phone.dialog();
        // Asking for 9:15 gives the offered window of 09:00 to 09:30 checked below.
        time.updateTime(9, 15);
        phone.press(time.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        newTrip.findViewById(R.id.pick_up_note).performClick();
        ((EditText) phone.dialog().findViewById(R.id.txt_input)).setText("Gate code 4512");
        phone.dialog().findViewById(R.id.btn_ok_note).performClick();
        phone.press(newTrip.getString(R.string.request_trip));

        Activity offer = phone.current();
        assertEquals(BookingTripSuccess.class, offer.getClass());
        // The shown texts serve as the failure message, so a mismatch lists what was on screen.
        assertTrue(phone.texts().toString(), phone.texts().containsAll(List.of(
                "A ride is available with a pick-up window between 09:00 AM and 09:30 AM. Would you like to book this trip?",
                date.format(DateTimeFormatter.ofPattern("MM/dd/yy (EEEE)", Locale.US)), "100 MAIN ST", "200 OAK AVE")));
        phone.press(offer.getString(R.string.Yes));

        // The request row names the trip it created, and that trip is then read back from the
        // store.
        Map<String, String> booked = trip(requests().get(0).get("newTripId"));
        assertEquals("booked", booked.get("status"));
        assertEquals("Gate code 4512", booked.get("puNotes"));
        assertEquals(NavActivity.class, phone.current().getClass());
        RecyclerView list = phone.current().findViewById(R.id.recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());
        List<String> row = Phone.texts(row(list, 2));
        assertTrue(row.toString(), row.containsAll(List.of(date.format(DateTimeFormatter.ofPattern("MM/dd/yy (EEEE)", Locale.US)),
                "100 MAIN ST", "200 OAK AVE", "09:00AM - 09:30AM")));
    }

    @Test
    public void aRefusedRequestShowsTheFailDialogAndNoDeclinesTheOfferBothLeavingTheRiderInTheApp() {
        Phone phone = logIn();
        Activity newTrip = bookAgain(phone);
        // 700233 is booked at 09:00 that day.
        pickDate(phone, server.store.today().plusDays(2));
        phone.press(newTrip.getString(R.string.request_trip));
        Activity fail = phone.current();
        assertEquals(BookingTripFailDialog.class, fail.getClass());
        // The refusal gives the clashing time and the date as MM/dd/yyyy, unlike the MM/dd/yy
        // (EEEE) used in the offer.
        assertTrue(phone.texts().toString(), phone.texts().contains("You already have a trip booked at 09:00 AM on "
                + server.store.today().plusDays(2).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")) + "."));
        phone.press(fail.getString(R.string.close));
        assertEquals(NavActivity.class, phone.current().getClass());
        // A refused request leaves no triprequest row behind.
        assertTrue(requests().isEmpty());

        // To be there by 16:00, the ride offered ends 25 minutes before.
        newTrip = bookAgain(phone);
        pickDate(phone, server.store.today().plusDays(4));
        // Choosing drop-off makes the time entered an arrival time instead of a pick-up time.
        newTrip.findViewById(R.id.drop_off_radio_btn).performClick();
        newTrip.findViewById(R.id.drop_me_off_time).performClick();
        TimePickerDialog time = (TimePickerDialog) phone.dialog();
        time.updateTime(16, 0);
        phone.press(time.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        phone.press(newTrip.getString(R.string.request_trip));
        // An arrival at 16:00 gives a 30-minute window from 15:05 to 15:35, with the drop-off
        // estimated at 16:00.
        assertTrue(phone.texts().toString(), phone.texts().contains("A ride is available with a pick-up window between 03:05 PM"
                + " and 03:35 PM. Estimated drop-off time is 04:00 PM. Would you like to book this trip?"));
        phone.press(phone.current().getString(R.string.No));

        // No marks the request declined, and the newTripId it names finds no trip in the store.
        assertEquals("declined", requests().get(0).get("state"));
        assertNull(trip(requests().get(0).get("newTripId")));
        assertEquals(NavActivity.class, phone.current().getClass());
        // The pop-ups remove only their own task: each is alone in a task apart from the app's.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (Class<?> popUp : new Class<?>[]{BookingTripSuccess.class, BookingTripFailDialog.class}) {
            ActivityInfo info = activityInfo(pm, popUp);
            assertEquals(ActivityInfo.LAUNCH_SINGLE_INSTANCE, info.launchMode);
            // An affinity different from NavActivity's keeps each pop-up out of the app's task.
            assertNotEquals(activityInfo(pm, NavActivity.class).taskAffinity, info.taskAffinity);
        }
    }

    @Test
    public void midnightIsSentAsMidnightAndAWifiDropWithMobileDataUpKeepsTheScreen() {
        Map<String, String> rules = server.store.find("booknow", "costCenterId", "12");
        rules.put("pickUp", "0,68400");
        rules.put("dropOff", "0,72000");
        Phone phone = logIn();
        Activity newTrip = bookAgain(phone);
        pickDate(phone, server.store.today().plusDays(3));

        // Wi-Fi goes while mobile data stays up: the rider is still online.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only Wi-Fi is reported as DISCONNECTED; mobile data is left up, so the app must not
        // treat this as going offline.
        change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        phone.settle();
        // No offline dialog is shown after the broadcast.
        assertNull(phone.dialog());

        newTrip.findViewById(R.id.et_pick_me_up_at).performClick();
        TimePickerDialog time = (TimePickerDialog) phone.dialog();
        // The pick-up at 00:30 goes out in pu as seconds after midnight: 30 × 60 = 1800.
        time.updateTime(0, 30);
        phone.press(time.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        phone.press(newTrip.getString(R.string.request_trip));
        assertEquals("1800", requests().get(0).get("pu"));
        // Declining the offer returns to the dashboard, so bookAgain can run a second time.
        phone.press(phone.current().getString(R.string.No));

        newTrip = bookAgain(phone);
        pickDate(phone, server.store.today().plusDays(4));
        newTrip.findViewById(R.id.drop_off_radio_btn).performClick();
        newTrip.findViewById(R.id.drop_me_off_time).performClick();
        time = (TimePickerDialog) phone.dialog();
        // The arrival at 00:59 goes out in appt as 59 × 60 = 3540, on the second request row.
        time.updateTime(0, 59);
        phone.press(time.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        phone.press(newTrip.getString(R.string.request_trip));
        assertEquals("3540", requests().get(1).get("appt"));
    }

    /**
     * Returns the manifest entry for one of the app's activities; a missing entry fails the test
     * instead of raising a checked exception.
     */
    private static ActivityInfo activityInfo(PackageManager pm, Class<?> activity) {
        try {
            return pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), activity), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theCutOffMovesTheFirstDateAndAMissingDateSendsNothing() {
        // Past the cut-off (midnight here) the first day to book is the day after tomorrow.
        server.store.find("booknow", "costCenterId", "12").put("cutoff", "0");
        Phone phone = logIn();
        Activity newTrip = bookAgain(phone);
        DatePickerDialog picker = (DatePickerDialog) phone.dialog();
        // minDate is in milliseconds, so this gap runs from now to the earliest day that can be
        // picked; it must be over 36 hours (129,600,000 ms) and at most 48 hours (172,800,000 ms).
        long firstDay = picker.getDatePicker().getMinDate() - System.currentTimeMillis();
        assertTrue(firstDay > 36 * 3600 * 1000L && firstDay <= 48 * 3600 * 1000L);

        // Cancel leaves no date chosen, so Request trip shows the date error on the form instead
        // of sending anything.
        phone.press(picker.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        phone.press(newTrip.getString(R.string.request_trip));
        assertEquals(View.VISIBLE, newTrip.findViewById(R.id.date_error).getVisibility());
        assertTrue(phone.texts().contains(newTrip.getString(R.string.date_error)));
        assertNull(phone.dialog());
        assertEquals(NewTripActivity.class, phone.current().getClass());
        assertTrue(requests().isEmpty());
    }
}
