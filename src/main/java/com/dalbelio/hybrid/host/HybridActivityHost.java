package com.dalbelio.hybrid.host;

import android.app.Activity;

/** A host in an activity; the host object is the activity unless another is given. */
public class HybridActivityHost implements HybridHost {
    private final Activity activity;
    private final Object hostObject;

    public HybridActivityHost(Activity activity) {
        this(activity, activity);
    }

    public HybridActivityHost(Activity activity, Object hostObject) {
        this.activity = activity;
        this.hostObject = hostObject == null ? activity : hostObject;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Object getHostObject() {
        return hostObject;
    }
}
