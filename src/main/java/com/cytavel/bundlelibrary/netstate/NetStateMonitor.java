package com.cytavel.bundlelibrary.netstate;

/**
 * Tracks whether the network answers, from the outcome of the app's own probe requests: a success
 * clears the run of failures, each failure lengthens it.
 */
public final class NetStateMonitor {

    private static final NetStateMonitor INSTANCE = new NetStateMonitor();

    private int consecutiveFailures;

    private NetStateMonitor() {
    }

    public static NetStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void onRequestSucceeded() {
        consecutiveFailures = 0;
    }

    public synchronized void onRequestFailed() {
        consecutiveFailures++;
    }

    public synchronized int getConsecutiveFailures() {
        return consecutiveFailures;
    }
}
