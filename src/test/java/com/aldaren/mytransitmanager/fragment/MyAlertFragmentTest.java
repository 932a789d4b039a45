/*
 * Covers the notifications list: rows show each alert's type, number, time window, notification
 * counts and days, the email area lists the addresses, a refresh with no alerts shows the empty
 * layout, delete needs a confirmed dialog and removes the record from the store, the list loads
 * again in a new process, and the add button follows the rider's memberships and a limit of five
 * alerts. The tests edit the server's store between taps on the option menu, so the next fetch
 * sees the change.
 */
package com.aldaren.mytransitmanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyAlertFragmentTest extends AlertScreens {

    @Test
    public void listShowsTheAlertsAndRefreshShowsWhenThereAreNone() {
        open(R.id.nav_notifications);

        assertEquals(nav.getString(R.string.notifications), ((TextView) view(R.id.title_txt)).getText().toString());
        RecyclerView list = view(R.id.my_alert_recyclerview);
        // The seed data holds two alerts, one paratransit and one fixed route.
        assertEquals(2, list.getAdapter().getItemCount());
        View para = row(list, 0);
        // Texts come back in the order of the ids given: type, alert number, window, the alert,
        // email and contact counts, then the push state.
        assertEquals(List.of("Para", "Alert # 1", "12:00AM - 11:59PM", "4", "2", "1", "ON"), texts(para,
                R.id.txt_date, R.id.start_date_time, R.id.app_time, R.id.alert_notification, R.id.email_notification,
                R.id.contact_notification, R.id.push_notification_txt));
        // The pickup_est field of the first row shows the alert's far-off date.
        assertEquals("12/31/2099", texts(para, R.id.pickup_est).get(0));
        // Each day name is followed by a space, the last one included, so the description ends
        // with a space.
        assertEquals("Monday Tuesday Wednesday Thursday Friday ", para.findViewById(R.id.txt_Days).getContentDescription().toString());
        View fixed = row(list, 1);
        // The fixed-route row is checked without a push text.
        assertEquals(List.of("Fixed", "Alert # 2", "06:00AM - 09:00AM", "2", "0", "1"), texts(fixed,
                R.id.txt_date, R.id.start_date_time, R.id.app_time, R.id.alert_notification, R.id.email_notification,
                R.id.contact_notification));
        tap(para.findViewById(R.id.email_layout));
        // The addresses appear upper-cased, one per line.
        assertTrue(phone.texts().contains("JANE.DOE@EXAMPLE.COM\nCARE@EXAMPLE.COM"));
        phone.press(nav.getString(R.string.ok));

        // Emptying the store's alert list makes the next fetch, started from the option menu,
        // return none.
        server.store.all("alert").clear();
        tap(nav.getOptionMenu());

        assertEquals(View.VISIBLE, view(R.id.no_record_layout).getVisibility());
        assertTrue(phone.texts().contains(nav.getString(R.string.no_records_found)));
    }

    @Test
    public void deleteAfterTheConfirmationRemovesTheAlert() {
        open(R.id.nav_notifications);
        RecyclerView list = view(R.id.my_alert_recyclerview);

        tap(row(list, 1).findViewById(R.id.delete));
        // Cancelling the first confirmation must leave both rows in place.
        phone.press(nav.getString(R.string.CANCEL));
        assertEquals(2, list.getAdapter().getItemCount());
        tap(row(list, 1).findViewById(R.id.delete));
        assertTrue(phone.texts().contains("Are you sure? \nThis is not reversible and will remove Alert details from DB "));
        // The confirmation's button reads "Ok", with this casing.
        phone.press("Ok");

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Alert # 1", texts(row(list, 0), R.id.start_date_time).get(0));
        // The removed second row is the record with alertId 502, and only one record is left.
        assertNull(server.store.find("alert", "alertId", "502"));
        assertEquals(1, server.store.all("alert").size());
    }

    /** The phone ends the app's process in the background; the user comes back to the alerts. */
    @Test
    public void theListLoadsAgainInANewProcess() {
        open(R.id.nav_notifications);
        // The alerts must be fetched again, since the new process starts with none on screen.
        ActivityController<NavActivity> again = inANewProcess();
        assertEquals(2, ((RecyclerView) again.get().findViewById(R.id.my_alert_recyclerview)).getAdapter().getItemCount());
        // The extra activity is torn down so it does not outlive the test.
        again.pause().stop().destroy();
    }

    @Test
    public void addButtonFollowsTheAllowedTypesAndTheFiveAlertLimit() {
        Map<String, String> rider = server.store.find("rider", "alertUserId", "1042");
        // A single paratransit membership sends the add button straight to the paratransit form.
        rider.put("memberships", "12|P");
        open(R.id.nav_notifications);
        tap(view(R.id.add_alert_fab));
        assertEquals("Paratransit Alert", ((TextView) view(R.id.title_txt)).getText().toString());
        phone.back();

        // With no memberships the add button shows the no-cost-center alert instead of a form.
        rider.put("memberships", "");
        tap(nav.getOptionMenu());
        tap(view(R.id.add_alert_fab));
        assertTrue(phone.texts().contains(nav.getString(R.string.No_Costcenter_exist)));
        phone.press(nav.getString(R.string.ok));

        // With two memberships, three copies of the first alert (ids 503 to 505) bring the list
        // from 2 to 5, the limit.
        rider.put("memberships", "12|P,15|F");
        for (int id = 503; id <= 505; id++) {
            // Copying into a new map keeps the changed alertId off the seeded record.
            Map<String, String> copy = new LinkedHashMap<>(server.store.all("alert").get(0));
            copy.put("alertId", String.valueOf(id));
            server.store.add("alert", copy);
        }
        // The option menu refreshes the list so it sees all five alerts before the add button is
        // tapped.
        tap(nav.getOptionMenu());
        tap(view(R.id.add_alert_fab));
        assertTrue(phone.texts().contains(nav.getString(R.string.The_maximum_numbers_of_alerts_is_5)));
        phone.press(nav.getString(R.string.ok));
        // After the limit alert, the container still shows the alert list.
        assertEquals(MyAlertFragment.class, nav.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass());
    }

    /**
     * Collects the text of each id in the given order; an id that is missing from the row or is
     * not a TextView makes the call throw.
     */
    private static List<String> texts(View row, int... ids) {
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = ((TextView) row.findViewById(ids[i])).getText().toString();
        }
        return List.of(texts);
    }
}
