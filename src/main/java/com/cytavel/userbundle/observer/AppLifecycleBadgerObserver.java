/*
 * Lifecycle observer that copies the current BadgerLiveData count to the app icon badge when the
 * observed owner stops. This happens only on devices whose manufacturer name contains "xiaomi".
 * The start event does nothing.
 */
package com.cytavel.userbundle.observer;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cytavel.userbundle.login.BadgeCounter;
import com.cytavel.userbundle.observer.model.entity.BadgerLiveData;

public class AppLifecycleBadgerObserver implements LifecycleObserver {
    private Context appContext;

    public AppLifecycleBadgerObserver(Context appContext) {
        this.appContext = appContext;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onEnterForeground() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onEnterBackground() {
        //小米才支持
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        Integer badger = BadgerLiveData.getInstance().getValue();
        // The manufacturer is lowercased first, so "Xiaomi" and "XIAOMI" both match. The step is
        // skipped while BadgerLiveData holds no value, because the count is null then.
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("xiaomi") && badger != null) {
            BadgeCounter.setBadgeCount(appContext, badger);

        }
    }
}
