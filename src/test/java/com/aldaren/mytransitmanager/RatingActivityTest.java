/*
 * Drives the trip-rating screen on a phone double against a fresh seeded server. The first test
 * adds two finished trips dated yesterday before signing in, so the log-in leads to the rating
 * question instead of the main screen. The second test reaches the same screen from a History row.
 * Each test acts through taps and typed words, then checks both the server's rating table, read
 * with rating(), and what the screens show afterwards.
 */
package com.aldaren.mytransitmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtmserver.Store;

public class RatingActivityTest extends TripTest {

    /** A completed trip of yesterday, not rated yet, which My Trips asks about. */
    private void rideYesterday(String bookingId, String time) {
        // Copies the seeded 700123 record so the new trip takes all its other fields from it,
        // while the seed record itself stays unchanged; only the booking id, date and pick-up time
        // are replaced.
        Map<String, String> ride = new LinkedHashMap<>(trip("700123"));
        ride.put("bookingid", bookingId);
        // Yesterday is counted from the server's own clock and written in the store's date format,
        // so the date agrees with what the server treats as today.
        ride.put("date", server.store.today().minusDays(1).format(Store.YYYYMMDD));
        ride.put("pu", time);
        server.store.add("trip", ride);
    }

    /**
     * Looks up the rating row whose tripId equals the given booking id; its rating and feedback
     * fields hold strings.
     */
    private Map<String, String> rating(String tripId) {
        return server.store.find("rating", "tripId", tripId);
    }

    @Test
    public void myTripsAsksForAWaitingRatingAndSavesTheStarsAndWordsOrAsksLater() {
        // They wait at the log-in, before My Trips has stored the booking settings.
        rideYesterday("700130", "08:30");
        rideYesterday("700131", "15:00");
        Phone phone = signIn();

        // The later trip first; "Later" stops the question about it, and the main screen starts again.
        assertEquals(RatingActivity.class, phone.current().getClass());
        phone.press(phone.current().getString(R.string.later));
        // Later still writes a rating record for the trip it was pressed on, with 0 stars.
        assertEquals("0", rating("700131").get("rating"));

        Activity rating = phone.current();
        assertEquals(RatingActivity.class, rating.getClass());
        assertTrue(phone.texts().containsAll(List.of("100 MAIN ST", "08:35AM", "200 OAK AVE", "08:55AM")));
        rating.findViewById(R.id.star4).performClick();
        ((EditText) rating.findViewById(R.id.editText_feedback)).setText("Friendly driver");
        phone.press(rating.getString(R.string.save));
        assertTrue(phone.texts().contains("Thank you! Your feedback helps us improve."));
        // OK on the thank-you dialog ends the rating screen, which is why the main screen is
        // current below.
        phone.press(rating.getString(R.string.ok));

        assertEquals("4", rating("700130").get("rating"));
        assertEquals("Friendly driver", rating("700130").get("feedback"));
        // Nothing waits any more: My Trips shows its list, and History its rows.
        assertEquals(NavActivity.class, phone.current().getClass());
        ((NavActivity) phone.current()).selectMenu(R.id.nav_history);
        // settle lets the newly selected page load its list before its adapter is counted.
        phone.settle();
        assertEquals(8, ((RecyclerView) phone.current().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        ((NavActivity) phone.current()).selectMenu(R.id.nav_my_trips);
        phone.settle();
        assertEquals(NavActivity.class, phone.current().getClass());
        assertEquals(3, ((RecyclerView) phone.current().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void historyRatesATripOrUpdatesItsRatingAndTheRowShowsIt() {
        Phone phone = logIn();
        NavActivity nav = (NavActivity) phone.current();
        nav.selectMenu(R.id.nav_history);
        phone.settle();
        RecyclerView list = nav.findViewById(R.id.recycler_view);

        // 700110, five days ago, is not rated yet.
        View row = row(list, 2);
        assertTrue(Phone.texts(row).contains(nav.getString(R.string.rate_this_trip)));
        // The row's rate button opens the rating screen; settle lets it start before it is read as
        // the current screen.
        row.findViewById(R.id.rate_this_trip).performClick();
        phone.settle();
        Activity rating = phone.current();
        rating.findViewById(R.id.star3).performClick();
        ((EditText) rating.findViewById(R.id.editText_feedback)).setText("A bit late");
        phone.press(rating.getString(R.string.save));
        phone.press(rating.getString(R.string.ok));

        assertEquals(NavActivity.class, phone.current().getClass());
        assertEquals("3", rating("700110").get("rating"));
        // The row is fetched again rather than reusing the earlier view, since the list may have
        // rebound that holder after the rating was saved.
        row = row(list, 2);
        assertTrue(Phone.texts(row).contains(nav.getString(R.string.update_rating)));
        // A delta of 0 demands exactly three stars on the row's bar.
        assertEquals(3f, ((RatingBar) row.findViewById(R.id.rating_bar)).getRating(), 0);

        // 700123 has 4 stars and words already: the rating screen starts from them.
        row(list, 0).findViewById(R.id.rate_this_trip).performClick();
        phone.settle();
        rating = phone.current();
        assertTrue(rating.findViewById(R.id.star4).isSelected());
        assertEquals("Great driver", ((EditText) rating.findViewById(R.id.editText_feedback)).getText().toString());
        // Only the stars change, so the feedback saved is the prefilled text.
        rating.findViewById(R.id.star5).performClick();
        phone.press(rating.getString(R.string.save));
        phone.press(rating.getString(R.string.ok));

        assertEquals("5", rating("700123").get("rating"));
        assertEquals("Great driver", rating("700123").get("feedback"));
        assertEquals(5f, ((RatingBar) row(list, 0).findViewById(R.id.rating_bar)).getRating(), 0);
    }
}
