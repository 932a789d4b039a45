package com.aldaren.mytransitmanager;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Base of the trip tests: reaching the rows of a list as the rider scrolls to them, and the seeded trips. */
public abstract class TripTest extends ServerTest {

    /** The row at the position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        for (int i = 0; i < 50 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("No row " + position, holder);
        return holder.itemView;
    }

    /** The texts a row shows. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A time of day as the trip screens show it, e.g. "02:05PM", "(+)" after a time of the next day. */
    public static String clock(String secs) {
        int time = Integer.parseInt(secs);
        return LocalTime.ofSecondOfDay(time % 86400).format(DateTimeFormatter.ofPattern("hh:mma", Locale.US)) + (time > 86400 ? "(+)" : "");
    }

    /** The server's trip record with this booking id. */
    public Map<String, String> trip(String bookingId) {
        return server.store.find("trip", "bookingid", bookingId);
    }
}
