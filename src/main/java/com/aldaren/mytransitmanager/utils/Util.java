/*
 * Gathers static helpers that the screens call directly. AES turns text into Base64 ciphertext and
 * back, with the key given on each call. Permissions wraps the AndroidX permission calls. The rest
 * check the network, hide the keyboard, switch the process locale, and format times and dates.
 * setLocale changes the default locale that formatTime and the output side of formatDate use.
 */
package com.aldaren.mytransitmanager.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared helpers: encryption of stored and configured values, network and keyboard checks, locale
 * and date/time formatting, runtime permissions.
 */
public class Util {

    // Key for the configured addresses and application codes.
    public static String key1 = "Mtm#Adr3ss&C0des";
    // Key for what the app stores: session, log-in and notification time.
    public static String key2 = "Mtm#St0red$V4lue";

    public static class AES {

        /**
         * The key's UTF-8 bytes are the AES key, so it must be 16, 24 or 32 bytes long. Any other
         * length makes init throw, which encrypt and decrypt turn into null.
         */
        private static Cipher cipher(int mode, String key) throws Exception {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher;
        }

        public static String encrypt(String value, String key) {
            if (value == null)
                return null;
            try {
                byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes(StandardCharsets.UTF_8));
                // DEFAULT output carries line breaks, which decode accepts.
                return Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception e) {
                // Any failure gives null rather than an exception, so callers must treat null as
                // failure.
                return null;
            }
        }

        /**
         * Gives null for null, empty or foreign input (not made with this key).
         */
        public static String decrypt(String value, String key) {
            if (value == null || value.isEmpty())
                return null;
            try {
                byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(value, Base64.DEFAULT));
                return new String(decrypted, StandardCharsets.UTF_8);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static class Permissions {

        public static boolean checkPermissions(Context context, String permission) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * This method and startPermissionRequest cast context, so they need an Activity; any other
         * Context throws ClassCastException.
         */
        public static boolean isRationalePermission(Context context, String permission) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
        }

        public static void startPermissionRequest(Context context, int requestCode, String permission) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, which is reported as false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null)
            view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setLocale(String language, Context context) {
        Locale locale = new Locale(language);
        // Setting the JVM default also changes the locale that SimpleDateFormat uses below
        // whenever none is given.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Seconds after midnight as "hh:mmAM"; times past the first day are marked with "(+)".
     */
    public static String formatTime(int seconds) {
        // Exactly 86400 is not past the first day. 90000 becomes 3600, so hour 1 and "01:00AM(+)".
        boolean isNextDay = seconds > 86400;
        if (isNextDay)
            seconds -= 86400;
        Calendar calendar = Calendar.getInstance();
        // clear resets every field first, so only the hour and minute set next shape the result.
        calendar.clear();
        calendar.set(Calendar.HOUR_OF_DAY, seconds / 3600);
        // Leftover seconds are dropped: 45930 gives hour 12, minute 45, "12:45PM", with the AM/PM
        // marker in the default locale.
        calendar.set(Calendar.MINUTE, seconds / 60 % 60);
        return new SimpleDateFormat(isNextDay ? "hh:mmaa(+)" : "hh:mmaa").format(calendar.getTime());
    }

    /**
     * Reformats a server date; text that does not match the input pattern is returned as given.
     */
    public static String formatDate(String date, String inPattern, String outPattern) {
        try {
            // Input is parsed in Locale.US so the server's AM/PM text matches. Output uses the
            // default locale, so names such as the weekday follow setLocale.
            return new SimpleDateFormat(outPattern).format(new SimpleDateFormat(inPattern, Locale.US).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * The time of the last notification, as the server sends it, with its weekday.
     */
    public static String formatDate(String date) {
        // A time part of "02:30:00 PM" comes out as "02:30 PM". The date part is kept and the
        // weekday name is appended in brackets.
        return formatDate(date, "MM/dd/yyyy hh:mm:ss aa", "MM/dd/yyyy hh:mm aa (EEEE)");
    }
}
