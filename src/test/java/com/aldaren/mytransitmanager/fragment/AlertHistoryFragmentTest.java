/*
 * Checks the alert history page opened from the drawer: its title, six sent alerts newest first,
 * and each row's name, subject, recipient with channel, and Central Time send stamp. It then
 * rebuilds the main screen from saved state, as after the process is ended in the background, and
 * expects the same six entries.
 */
package com.aldaren.mytransitmanager.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Inherits open and view from AlertScreens; open logs in the seeded rider first.
 */
public class AlertHistoryFragmentTest extends AlertScreens {

    @Test
    public void sentAlertsAreListedNewestFirstWithTheSentOnColumn() {
        open(R.id.nav_alert_history);

        assertEquals("History", ((TextView) view(R.id.title_txt)).getText().toString());
        RecyclerView list = view(R.id.recycler_view);
        // The store holds six sent alerts for this rider.
        assertEquals(6, list.getAdapter().getItemCount());
        String today = server.store.today().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        String yesterday = server.store.today().minusDays(1).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        // The newest alert, sent today, comes first; rows are read through texts in name, subject,
        // recipient and send-stamp order.
        assertEquals(List.of("Alert # 2", "Route 12 detour", "Sent to: 2175550101 (SMS)", "Sent On (Central Time): " + today + " 06:10:03 AM"),
                texts(row(list, 0)));
        // The second row was sent the day before.
        assertEquals("Sent On (Central Time): " + yesterday + " 08:31:02 AM", texts(row(list, 1)).get(3));
        assertEquals("Sent to: JANE.DOE@EXAMPLE.COM (Email)", texts(row(list, 2)).get(2));

        // The phone ends the app's process in the background; the user comes back to the history.
        ActivityController<NavActivity> again = inANewProcess();
        // The rebuilt screen reloads the history rather than showing an empty list.
        assertEquals(6, ((RecyclerView) again.get().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Takes the second activity through its end so it does not outlive the test.
        again.pause().stop().destroy();
    }

    /**
     * Reads the four text views of a history row in a fixed order, matching the expected lists
     * above.
     */
    private List<String> texts(View row) {
        return List.of(text(row, R.id.alert_history_name), text(row, R.id.alert_history_subject),
                text(row, R.id.alert_history_send_to), text(row, R.id.alert_history_sent_on));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
