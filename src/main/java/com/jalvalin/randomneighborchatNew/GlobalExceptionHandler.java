/*
 * Logs each uncaught exception, records it with Firebase Crashlytics, and then passes it to the
 * default handler that was installed when this object was constructed. Chaining to that handler
 * keeps the platform's normal crash handling after the report is made. If no handler was installed
 * at construction, nothing runs after the report.
 */
package com.jalvalin.randomneighborchatNew;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {

    public final Context context;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public GlobalExceptionHandler(Context context) {
        this.context = context;
        // Captured in the constructor, so the handler chained to is whichever one was the default
        // at creation time, not one set later.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("GlobalExceptionHandler", "Uncaught exception:", throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
