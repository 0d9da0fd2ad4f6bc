// Stand-in for Crashlytics (not served by any registry): logs what it is given.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    /**
     * This only logs the pair, whereas Crashlytics keeps such keys and attaches them to crash
     * reports.
     */
    public static void setString(String key, String value) {
        Log.d("Crashlytics", key + "=" + value);
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", throwable);
    }
}
