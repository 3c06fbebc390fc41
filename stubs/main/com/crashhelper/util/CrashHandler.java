/* Stand-in for the crash-report helper (no registry serves it): records an uncaught crash, then hands on. */
package com.crashhelper.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mPrevious;
    private File mDir;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mDir = context.getFilesDir();
        mPrevious = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(mDir, "crash-" + System.currentTimeMillis() + ".txt")))) {
            e.printStackTrace(out);
        } catch (Exception ignored) {
        }
        if (mPrevious != null) {
            mPrevious.uncaughtException(t, e);
        }
    }
}
