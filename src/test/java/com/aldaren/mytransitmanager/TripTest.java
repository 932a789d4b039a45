package com.aldaren.mytransitmanager;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

/** Base of the trip tests: the seeded trips. */
public abstract class TripTest extends ServerTest {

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
