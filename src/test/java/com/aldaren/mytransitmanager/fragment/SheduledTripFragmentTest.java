/*
 * Robolectric tests of the rider's trips list on NavActivity, driven through the Phone returned by
 * the inherited logIn(). Each test acts as the agency by editing records in server.store, clicks
 * through the UI, and calls phone.settle() so the app's pending work finishes before it asserts.
 * The cancel test edits the record from trip() in place and expects the server to see the change,
 * so it relies on trip() returning the store's live record.
 */
package com.aldaren.mytransitmanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.Phone;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.TripTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SheduledTripFragmentTest extends TripTest {

    /**
     * Rows for days other than today use this form; Locale.US keeps the weekday name in English
     * whatever the JVM's default locale is.
     */
    private static final DateTimeFormatter ROW_DATE = DateTimeFormatter.ofPattern("MM/dd/yy (EEEE)", Locale.US);

    @Test
    public void myTripsShowsTheBookedTripsAndTheRefreshIconReloadsThem() {
        Phone phone = logIn();
        NavActivity nav = (NavActivity) phone.current();
        RecyclerView list = nav.findViewById(R.id.recycler_view);
        // The seeded store holds three booked trips for this rider, and the later counts start
        // from this.
        assertEquals(3, list.getAdapter().getItemCount());

        Map<String, String> today = trip("700201");
        List<String> first = Phone.texts(row(list, 0));
        // pu is seconds since midnight and the window is 900 s either side: a pu of 32400 gives
        // 31500 to 33300, which is the "08:45AM - 09:15AM" the next row expects.
        assertTrue(first.toString(), first.containsAll(Arrays.asList("Today", "100 MAIN ST", "701 N 1ST ST",
                clock(String.valueOf(Integer.parseInt(today.get("pu")) - 900)) + " - " + clock(String.valueOf(Integer.parseInt(today.get("pu")) + 900)),
                clock(today.get("est")), "V118", "SAM", "$ 3.50")));
        List<String> second = Phone.texts(row(list, 1));
        assertTrue(second.toString(), second.containsAll(Arrays.asList(server.store.today().plusDays(2).format(ROW_DATE),
                "200 OAK AVE", "100 MAIN ST", "08:45AM - 09:15AM", "09:45AM", "$ 3.50")));

        // The agency books one more trip for tomorrow; the refresh icon shows it.
        Map<String, String> added = new LinkedHashMap<>(trip("700240"));
        // Copying 700240 into a new map leaves the stored trip untouched; the new id and
        // tomorrow's date make it a separate booking.
        added.put("bookingid", "700250");
        added.put("date", server.store.today().plusDays(1).format(mtmserver.Store.YYYYMMDD));
        server.store.add("trip", added);
        nav.getOptionMenu().performClick();
        phone.settle();

        assertEquals(4, list.getAdapter().getItemCount());
        // Tomorrow falls between today's trip and the one two days out, so the new trip lands at
        // index 1, which shows that rows are kept in date order.
        assertTrue(Phone.texts(row(list, 1)).contains(server.store.today().plusDays(1).format(ROW_DATE)));
    }

    @Test
    public void refusingTheLocationKeepsTheTripsOnScreen() {
        Phone phone = logIn();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is refused both as already-granted state and as the answer to the prompt,
        // so neither route can succeed.
        phone.allowPermissions = false;
        phone.press(phone.current().getString(R.string.where_s_my_vehicle));

        assertEquals(NavActivity.class, phone.current().getClass());
    }

    @Test
    public void choosingAServiceWithoutTripsShowsTheNoRecordView() {
        // This is set before logIn so that the service spinner is filled from three memberships;
        // index 1 is a service with no trips.
        server.store.find("rider", "email", RIDER_EMAIL).put("memberships", "12|P,21|PF,15|F");
        Phone phone = logIn();
        NavActivity nav = (NavActivity) phone.current();
        ((Spinner) nav.findViewById(R.id.cc_spinner)).setSelection(1);
        phone.settle();
        phone.press(nav.getString(R.string.show_my_trips));

        assertTrue(phone.texts().contains("Lakeside Transit"));
        assertEquals(View.VISIBLE, nav.findViewById(R.id.no_record_layout).getVisibility());
        assertTrue(phone.texts().contains(nav.getString(R.string.no_records_found)));
    }

    @Test
    public void cancellingATripWithAReasonTakesItOffTheListAndARefusalShowsWhy() {
        Phone phone = logIn();
        NavActivity nav = (NavActivity) phone.current();
        RecyclerView list = nav.findViewById(R.id.recycler_view);
        // Today's trip is within the hour of notice the agency needs: no cancel button.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.cancel_button).getVisibility());

        // Index 1 is trip 700233, two days out, which is far enough ahead to offer cancelling.
        row(list, 1).findViewById(R.id.cancel_button).performClick();
        phone.settle();
        EditText reason = phone.dialog().findViewById(R.id.edit_text);
        reason.setText("no");
        phone.press(nav.getString(R.string.Yes));
        assertEquals(nav.getString(R.string.reason), reason.getError().toString());
        // A reason the dialog rejects leaves the stored trip booked.
        assertEquals("booked", trip("700233").get("status"));

        reason.setText("Appointment was moved");
        phone.press(nav.getString(R.string.Yes));
        assertTrue(phone.texts().contains(nav.getString(R.string.Trip_Cancelled)));
        phone.press(nav.getString(R.string.ok));

        assertEquals("cancelled", trip("700233").get("status"));
        assertEquals("Appointment was moved", trip("700233").get("cancelReason"));
        // The list drops from three trips to two, and row 1 now holds 700240.
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(Phone.texts(row(list, 1)).contains("200 OAK AVE"));

        row(list, 1).findViewById(R.id.cancel_button).performClick();
        phone.settle();
        // Meanwhile the agency has moved the trip to half an hour from now.
        trip("700240").put("date", server.store.today().format(mtmserver.Store.YYYYMMDD));
        // This sets pick-up 1800 s, or 30 minutes, after the store's current time of day, inside
        // the 60-minute notice. The dialog was opened before the change, so only the check at
        // confirm can refuse it.
        trip("700240").put("pu", String.valueOf(server.store.now().toLocalTime().toSecondOfDay() + 1800));
        phone.press(nav.getString(R.string.Yes));

        assertTrue(phone.texts().toString(), phone.texts().contains("Trip 700240 can no longer be cancelled: trips must be cancelled"
                + " at least 60 minutes before the pick-up time. Please call reservations."));
        phone.press(nav.getString(R.string.ok));
        assertEquals("booked", trip("700240").get("status"));
        // The reloaded row is now within the hour, so its cancel button is hidden like the one on
        // today's trip.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.cancel_button).getVisibility());
    }
}
