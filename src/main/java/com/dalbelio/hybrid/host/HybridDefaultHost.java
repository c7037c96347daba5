package com.dalbelio.hybrid.host;

import android.app.Activity;

/** The host used when no activity is at hand (the activity may be null). */
public class HybridDefaultHost implements HybridHost {
    private final Activity activity;

    public HybridDefaultHost(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Object getHostObject() {
        return activity;
    }
}
