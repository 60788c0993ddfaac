package me.welretor.util;

import android.util.Log;

/**
 * The app's log, under one tag
 */
public class DDLog {
    /**
     * Every message goes under this one tag, and tests filter the captured log by it
     */
    public static final String TAG = "Welretor";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
