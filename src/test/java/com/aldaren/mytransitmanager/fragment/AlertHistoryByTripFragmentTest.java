/*
 * Checks that the megaphone icon on a History trip row opens that trip's alert history. For the
 * first trip both alerts sent for it are listed with their text, recipient, channel and Central
 * Time send stamp, while an alert not sent for it is absent. Going back and opening a trip with no
 * alerts shows the no-record view and an empty list.
 */
package com.aldaren.mytransitmanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.Phone;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.TripTest;

import org.junit.Test;

import java.time.format.DateTimeFormatter;
import java.util.List;

public class AlertHistoryByTripFragmentTest extends TripTest {

    @Test
    public void theMegaphoneOfAHistoryRowListsTheAlertsSentForThatTrip() {
        // logIn returns the phone showing the main screen after a successful login.
        Phone phone = logIn();
        NavActivity nav = (NavActivity) phone.current();
        nav.selectMenu(R.id.nav_history);
        // Each navigation is followed by settle so the fragment and its loaded list are in place
        // before the views are read.
        phone.settle();
        row(nav.findViewById(R.id.recycler_view), 0).findViewById(R.id.mega_phone_imageview).performClick();
        phone.settle();

        // The megaphone replaces the main container's page with the per-trip history.
        assertTrue(nav.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof AlertHistoryByTripFragment);
        RecyclerView alerts = nav.findViewById(R.id.recycler_view);
        assertEquals(2, alerts.getAdapter().getItemCount());
        // The seeded alert was sent two days before the store's today, so the expected stamp is
        // built from that date as MM/dd/yyyy with the fixed time.
        String sentOn = "Sent On (Central Time): " + server.store.today().minusDays(2).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")) + " 08:31:02 AM";
        List<String> first = Phone.texts(row(alerts, 0));
        assertTrue(first.toString(), first.containsAll(List.of("Vehicle arrived",
                "Vehicle V118 has arrived at 100 MAIN ST.", "Sent to: 2175550101 (SMS)", sentOn)));
        assertTrue(Phone.texts(row(alerts, 1)).containsAll(List.of("Vehicle arriving soon", "Sent to: JANE.DOE@EXAMPLE.COM (Email)")));
        // This alert exists in the store but not for this trip, so it must not appear.
        assertFalse(phone.texts().contains("Vehicle running late"));

        // Back in History, a trip no alert was sent for shows the no-record view.
        phone.back();
        // Row 1 of History is a trip with no alerts sent.
        row(nav.findViewById(R.id.recycler_view), 1).findViewById(R.id.mega_phone_imageview).performClick();
        phone.settle();
        assertEquals(View.VISIBLE, nav.findViewById(R.id.no_record_layout).getVisibility());
        assertEquals(0, ((RecyclerView) nav.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
