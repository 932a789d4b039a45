package com.aldaren.mytransitmanager.utils;

/**
 * Process-wide flags shared between screens.
 */
public class Constants {

    // Set while My Trips is opened from the drawer rather than loaded directly.
    public static boolean is_nav_my_scheduled;

    // Set while the history screen is in its booking mode.
    public static boolean Booking_page;
}
