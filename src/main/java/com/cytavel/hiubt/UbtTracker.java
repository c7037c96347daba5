package com.cytavel.hiubt;

import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.UbtPointEvent;

/**
 * The tracking entry point of the app's screens: every event goes to HiUbtManager.
 */
public class UbtTracker {
    private static final UbtTracker INSTANCE = new UbtTracker();

    public static UbtTracker getInstance() {
        return INSTANCE;
    }

    public static UbtTracker instance() {
        return INSTANCE;
    }

    public void track(BaseUbtEvent event) {
        HiUbtManager.getInstance().trackEvent(event);
    }

    public void track(UbtPointEvent event) {
        HiUbtManager.getInstance().trackEvent(event);
    }

    public void trackEvent(BaseUbtEvent event) {
        track(event);
    }

    public void trackExpose(BaseUbtEvent event) {
        track(event);
    }

    public void report(BaseUbtEvent event) {
        track(event);
    }

    public void report(UbtPointEvent event) {
        track(event);
    }

    public void trackUbtEvent(UbtPointEvent event) {
        track(event);
    }
}
