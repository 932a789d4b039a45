package com.aldaren.mytransitmanager.utils;

import android.content.Context;
import android.util.Log;

/**
 * Log helper used by the web service layer.
 */
public class Logger {

    public static void e(Context context, String tag, String message) {
        Log.e(tag, message);
    }
}
