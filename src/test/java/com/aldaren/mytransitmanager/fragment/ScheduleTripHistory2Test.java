/*
 * Covers the trip history screen. Periods are picked from a list dialog by position: position 2 is
 * "Past 60 Days", position 4 asks for a start and an end date, and the default shows the past 30
 * days. Other tests check that the chosen period survives a visit to a trip's alerts and a
 * recreated activity, that history opened from the service selection screen still lists the trips
 * and offers booking again, and that export writes a CSV to external storage and hands it to a
 * share chooser. openHistory, choosePeriod and pickDate drive the screen through NavActivity and
 * the dialogs, settling the phone after each step.
 */
package com.aldaren.mytransitmanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.Phone;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.TripTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ScheduleTripHistory2Test extends TripTest {

    /**
     * Formats a row's date with a two-digit year and the weekday name in parentheses; Locale.US
     * keeps the weekday in English whatever the default locale.
     */
    private static final DateTimeFormatter ROW_DATE = DateTimeFormatter.ofPattern("MM/dd/yy (EEEE)", Locale.US);

    private static NavActivity openHistory(Phone phone) {
        NavActivity nav = (NavActivity) phone.current();
        // selectMenu opens the history page without going through the drawer.
        nav.selectMenu(R.id.nav_history);
        phone.settle();
        return nav;
    }

    /** Picks an entry of the period list ("Change"). */
    private static void choosePeriod(Phone phone, NavActivity nav, int item) {
        nav.findViewById(R.id.filter_listLayout_button).performClick();
        phone.settle();
        ((AlertDialog) phone.dialog()).getListView().performItemClick(null, item, item);
        phone.settle();
    }

    private static void pickDate(Phone phone, LocalDate date) {
        DatePickerDialog picker = (DatePickerDialog) phone.dialog();
        // DatePicker months run from 0 to 11 while getMonthValue runs from 1 to 12, so March gives
        // 3 and is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The positive button confirms the date and lets the flow go on.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.settle();
    }

    @Test
    public void historyShowsTheTripsOfTheChosenPeriod() {
        Phone phone = logIn();
        NavActivity nav = openHistory(phone);
        RecyclerView list = nav.findViewById(R.id.recycler_view);
        LocalDate today = server.store.today();

        // Past 30 days, newest first.
        assertEquals(6, list.getAdapter().getItemCount());
        List<String> completed = Phone.texts(row(list, 0));
        // The newest trip, two days ago, was completed with a fare of $ 3.50.
        assertTrue(completed.toString(), completed.containsAll(Arrays.asList(today.minusDays(2).format(ROW_DATE), "Completed",
                "08:15AM - 08:45AM", "08:35AM", "08:55AM", "V118", "SAM", "$ 3.50")));
        assertTrue(Phone.texts(row(list, 1)).contains("Cancelled"));
        assertTrue(Phone.texts(row(list, 2)).contains("$ 3.00"));
        List<String> noShow = Phone.texts(row(list, 4));
        // The fifth row is a no-show with its time.
        assertTrue(noShow.toString(), noShow.containsAll(Arrays.asList("NoShow", "Noshow time", "09:42AM")));

        choosePeriod(phone, nav, 2);
        assertTrue(phone.texts().contains("Past 60 Days"));
        // Sixty days add one trip, dated 45 days ago, as the last row.
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(Phone.texts(row(list, 6)).contains(today.minusDays(45).format(ROW_DATE)));
        // A trip's alerts and back: the period stays.
        row(list, 0).findViewById(R.id.mega_phone_imageview).performClick();
        phone.settle();
        phone.back();
        list = nav.findViewById(R.id.recycler_view);
        assertTrue(phone.texts().contains("Past 60 Days"));
        assertEquals(7, list.getAdapter().getItemCount());

        choosePeriod(phone, nav, 0);
        // Position 0 gives a shorter period with three trips.
        assertEquals(3, list.getAdapter().getItemCount());

        choosePeriod(phone, nav, 4);
        pickDate(phone, today.minusDays(13));
        // The first picker sets the start, 13 days ago, and the second the end, 10 days ago; only
        // the no-show trip falls in between.
        pickDate(phone, today.minusDays(10));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Phone.texts(row(list, 0)).contains("NoShow"));
    }

    @Test
    public void tryAgainAfterTheScreenTurnsFetchesThePeriodChosen() {
        Phone phone = logIn();
        NavActivity nav = openHistory(phone);
        ConnectivityManager network = (ConnectivityManager) nav.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, choosing a period asks whether to try again instead of fetching.
        shadowOf(network).setActiveNetworkInfo(null);
        choosePeriod(phone, nav, 2);
        // The phone is turned while the no-connection question shows; the connection comes back.
        phone.current().recreate();
        phone.settle();
        shadowOf(network).setActiveNetworkInfo(online);
        // Try Again on the recreated screen fetches the 60-day period chosen before the turn, not
        // the default.
        phone.press(nav.getString(R.string.Try_Again));

        assertEquals(7, ((RecyclerView) phone.current().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(phone.texts().contains("Past 60 Days"));
    }

    @Test
    public void historyFromTheServiceSelectionFetchesTheBookingSettingsFirst() {
        // With two paratransit services the main screen asks for one, so My Trips stores no settings.
        server.store.find("rider", "alertUserId", "1042").put("memberships", "12|P,21|PF");
        Phone phone = logIn();
        assertTrue(((NavActivity) phone.current()).getSupportFragmentManager().findFragmentById(R.id.main_container)
                instanceof ScheduledTripSelectionFragment);
        NavActivity nav = openHistory(phone);
        RecyclerView list = nav.findViewById(R.id.recycler_view);
        // The history still lists the six trips of the default period.
        assertEquals(6, list.getAdapter().getItemCount());
        // Springfield Paratransit books up to 14 days ahead.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.btn_new_trip_book_again).getVisibility());
    }

    @Test
    public void exportWritesTheHistoryAsCsvAndOpensTheShareChooser() throws Exception {
        Phone phone = logIn();
        NavActivity nav = openHistory(phone);
        // Without storage access only an alert shows.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        nav.getOptionMenu().performClick();
        phone.settle();
        assertTrue(phone.texts().contains("Please allow to access file storage permission on your device."));
        phone.press(nav.getString(R.string.ok));
        // phone.outside, the intents sent out of the app, stays empty.
        assertTrue(phone.outside.isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        nav.getOptionMenu().performClick();
        phone.settle();

        // Export writes exactly one file into the MTM folder on external storage.
        File[] files = new File(Environment.getExternalStorageDirectory(), "MTM").listFiles();
        assertEquals(1, files.length);
        // The name holds the period and two digit groups of eight and six.
        assertTrue(files[0].getName(), files[0].getName().matches("past30days_\\d{8}_\\d{6}\\.csv"));
        List<String> lines = Files.readAllLines(files[0].toPath());
        // One header line plus the six trips of the default period.
        assertEquals(7, lines.size());
        assertTrue(lines.get(0).startsWith("Date,Pick-up,Destination,Scheduled Time,"));
        // Every field of a row is quoted, and the row ends with a comma.
        assertEquals("\"" + server.store.today().minusDays(2).format(DateTimeFormatter.ofPattern("MM/dd/yy"))
                + "\",\"100 MAIN ST\",\"200 OAK AVE\",\"08:30\",\"12:00AM\",\"08:35AM\",\"08:55AM\",\"V118\",\"SAM\",\"3.50\",\"3.50\",\"Completed\",\"4\",\"Great driver\",", lines.get(1));
        assertTrue(lines.get(2).contains("\"Cancelled\""));

        // The last intent sent out is a chooser wrapping an ACTION_SEND of the written file.
        Intent chooser = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(files[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
