package com.crashlytics.android;

import android.util.Log;

/** Stand-in for Fabric's Crashlytics crash reporter (not served): logs the exception instead of uploading it. */
public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
