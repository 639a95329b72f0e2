package com.solvivex.wallpaper_project.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's uncaught exception handler: writes a crash log into files/crash and then hands the
 * exception on to the handler that was installed before.
 */
public class GecExceptionHandle implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "GecExceptionHandle";
    private static final String CRASH_DIR = "crash";
    private static GecExceptionHandle instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private GecExceptionHandle() {
    }

    public static synchronized GecExceptionHandle getInstance() {
        if (instance == null) {
            instance = new GecExceptionHandle();
        }
        return instance;
    }

    /**
     * Keeps the context and the previous handler, then installs this one.
     */
    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // a second init must not make this handler its own previous one
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable t) {
            Log.e(TAG, "could not write crash log", t);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Writes thread name, time and stack trace to files/crash/crash-<time>.log.
     */
    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("thread: " + thread.getName());
        pw.println("time: " + time);
        ex.printStackTrace(pw);
        pw.flush();

        File dir = new File(mContext.getFilesDir(), CRASH_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return;
        }
        File file = new File(dir, "crash-" + time + ".log");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(sw.toString().getBytes("UTF-8"));
        } finally {
            fos.close();
        }
        Log.e(TAG, "crash saved to " + file.getPath());
    }
}
