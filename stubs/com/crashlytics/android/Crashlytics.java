// Stand-in for the Crashlytics SDK (not available here): logException writes the throwable to logcat.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    /**
     * Only logs here; real Crashlytics records a non-fatal report.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException: " + throwable, throwable);
    }
}
