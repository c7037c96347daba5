/*
 * Records uncaught exceptions with CrashInfoHolder and then hands them to the handler that was the
 * default when this object was built, unless CrashInfoHolder reports the crash as handled. A
 * throwable with the same toString text as the last recorded one, arriving within 3 seconds of it,
 * is not recorded again. The constructor captures the previous default handler, so it must run
 * before this object is installed as the new default.
 */
package com.cytavel.atlas.business.crash;

import android.text.TextUtils;

import com.cytavel.startupprotect.protection.CrashInfoHolder;
import com.cytavel.startupprotect.protection.ProtectionReporter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The previous default handler is held here; it becomes the next step in the chain.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private long lastCrashTimeMillis = 0;
    private Throwable lastThrowable;

    public CrashHandler() {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Duplicate suppression: the last crash was recorded at t=1000 ms and an equal-text throwable
     * arrives at t=2500; 1500 < 3000, so it returns without recording and without moving the
     * timestamp. The window is therefore measured from the last recorded crash.
     */
    private void handleCrash(Thread t, Throwable e) {
        long currTimeMillis = System.currentTimeMillis();
        if (currTimeMillis - lastCrashTimeMillis < 3000
                && lastThrowable != null && e != null) {
            String lastStr = lastThrowable.toString();
            String currStr = e.toString();
            if (!TextUtils.isEmpty(lastStr) && !TextUtils.isEmpty(currStr)
                    && lastStr.equals(currStr)) {
                return;
            }
        }
        lastCrashTimeMillis = currTimeMillis;
        lastThrowable = e;
        try {
            CrashInfoHolder.INSTANCE.recordCrash(currTimeMillis, e);
        } catch (Exception ex) {
            // If recording itself fails, only that failure's message is reported, and the original
            // crash still goes on to the chain check.
            ProtectionReporter.INSTANCE.reportCatchCrash(ex.getMessage());
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        handleCrash(t, e);
        // A crash marked as handled never reaches the previous handler, which on Android normally
        // ends the process.
        if(!CrashInfoHolder.INSTANCE.isCrashHandled()) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
