package com.cytavel.ui.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the trail of pages the user opened (screens add their name when created) and, each time a
 * page pauses, stores it with that page's name, so a later start can tell where the last run was
 * (crash and exit reports read "last_page" and "page_trail" from the "page_recorder" preferences).
 */
public final class PageRecorder {

    public static final String PREFS = "page_recorder";
    public static final String KEY_LAST_PAGE = "last_page";
    public static final String KEY_PAGE_TRAIL = "page_trail";
    private static final int MAX_TRAIL = 20;

    public static final List<String> pageNames = new CopyOnWriteArrayList<>();

    private PageRecorder() {
    }

    public static void onPagePause(Activity activity, Application application) {
        if (activity == null || application == null) {
            return;
        }
        int from = Math.max(0, pageNames.size() - MAX_TRAIL);
        String trail = TextUtils.join(",", pageNames.subList(from, pageNames.size()));
        application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_LAST_PAGE, activity.getLocalClassName())
                .putString(KEY_PAGE_TRAIL, trail)
                .apply();
    }
}
