package com.torbevik.oimenu.Base;

import android.app.Activity;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.torbevik.oimenu.MainActivity;

/**
 * Handles uncaught exceptions by logging them to Crashlytics and restarting the app at the main activity
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{

    private Activity activity;
    public CrashHandler(Activity a)
    {
        activity = a;
    }


    /**
     * Handles and redirects user to main activity
     * @param t Thread where exception occured
     * @param e Exception that occurred in the thread
     */
    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        // Logged first, because the process exits a few lines below.
        Crashlytics.logException(e);
        Intent intent = new Intent(activity, MainActivity.class);
        // Starts MainActivity in a fresh task with the old one cleared, so no crashed activity is
        // restored.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(intent);
        activity.finish();
        // Ends the process so the crashed state is not reused by the new task.
        System.exit(2);
    }
}
