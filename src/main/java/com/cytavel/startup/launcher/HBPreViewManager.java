package com.cytavel.startup.launcher;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Views built ahead of their screen, by key; a view is handed out once.
 */
public class HBPreViewManager {

    private static final HBPreViewManager INSTANCE = new HBPreViewManager();

    private final Map<String, View> views = new HashMap<>();

    public static HBPreViewManager getInstance() {
        return INSTANCE;
    }

    public synchronized View getView(String key) {
        return views.remove(key);
    }
}
