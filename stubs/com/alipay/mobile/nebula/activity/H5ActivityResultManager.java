// Stand-in for com.alipay.mobile.nebula.activity.H5ActivityResultManager (mPaaS Nebula), which no registry serves: only the members the app calls.
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners that get the container's activity results. */
public final class H5ActivityResultManager {
    private static final H5ActivityResultManager INSTANCE = new H5ActivityResultManager();
    private final List<OnH5ActivityResult> listeners = new CopyOnWriteArrayList<>();

    public static H5ActivityResultManager getInstance() {
        return INSTANCE;
    }

    public void put(OnH5ActivityResult listener) {
        listeners.add(listener);
    }

    public void remove(OnH5ActivityResult listener) {
        listeners.remove(listener);
    }

    public void sendResult(int requestCode, int resultCode, Intent data) {
        for (OnH5ActivityResult listener : listeners) {
            listener.onGetResult(requestCode, resultCode, data);
        }
    }
}
