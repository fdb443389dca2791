/*
 * Installs a process-wide uncaught-exception handler that logs the crash, appends a timestamped
 * stack trace to crash.log in the app's files directory, and then passes the exception to the
 * handler that was installed before it. init must run before any crash is caught, because
 * uncaughtException reads the context and the earlier handler that init stores.
 */
package com.bradalia.pulse.manager;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handles a crash (异常退出处理): writes the stack trace to files/crash.log, then hands the
 * exception on to the handler that was in place before.
 */
public class ExceptionManager implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "ExceptionManager";
    private static final ExceptionManager INSTANCE = new ExceptionManager();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private ExceptionManager() {
    }

    public static ExceptionManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept, so the singleton holds no reference to the Activity or
        // Service passed in.
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init call finds this instance already installed; skipping it keeps the earlier
        // handler instead of chaining the crash back to this one in a loop.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        PrintWriter writer = null;
        try {
            // FileWriter opens in append mode, so each crash adds to the same file. Any failure
            // while writing is only logged, and the exception still reaches the earlier handler
            // below.
            writer = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash.log"), true));
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            Log.e(TAG, "crash log not written", e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        // With no earlier handler, the logging and the file write are all that happen for the
        // crash.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
