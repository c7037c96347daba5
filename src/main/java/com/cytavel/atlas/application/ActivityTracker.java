/*
 * Keeps the set of activities currently in the resumed state by listening to application lifecycle
 * callbacks. It answers Wi-Fi SSID and BSSID queries only while that set is non-empty and returns
 * null otherwise. The static getters lock on the singleton, and the mutating callbacks are
 * synchronized instance methods, so both use the same monitor. register must be called on the
 * Application before the set can fill at all.
 */
package com.cytavel.atlas.application;

import android.app.Activity;
import android.app.Application;
import android.net.wifi.WifiInfo;
import android.os.Bundle;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * 记录处于 resumed 状态的 activity
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
  
  private static final ActivityTracker INSTANCE = new ActivityTracker();
  
  public static String getCurrentSsid(WifiInfo wifiInfo) {
    synchronized (INSTANCE) {
      return INSTANCE.resumedActivities.isEmpty() ? null : wifiInfo.getSSID();
    }
  }
  
  public static String getCurrentBssid(WifiInfo wifiInfo) {
    synchronized (INSTANCE) {
      return INSTANCE.resumedActivities.isEmpty() ? null : wifiInfo.getBSSID();
    }
  }
  
  static void register(Application application) {
    application.registerActivityLifecycleCallbacks(INSTANCE);
  }
  
  /**
   * Identity-based, so membership follows object references rather than equals; adding an activity
   * that is already resumed is a no-op.
   */
  private final Set<Activity> resumedActivities =
      Collections.newSetFromMap(new IdentityHashMap<>());
  
  private ActivityTracker() {
  }
  
  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
  }
  
  @Override
  public void onActivityStarted(Activity activity) {
  }
  
  @Override
  public synchronized void onActivityResumed(Activity activity) {
    resumedActivities.add(activity);
  }

  @Override
  public void onActivityPrePaused(Activity activity) {
    this.onActivityPaused(activity);
  }
  
  @Override
  public synchronized void onActivityPaused(Activity activity) {
    resumedActivities.remove(activity);
  }
  
  @Override
  public void onActivityStopped(Activity activity) {
  }
  
  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
  }
  
  @Override
  public synchronized void onActivityDestroyed(Activity activity) {
    resumedActivities.remove(activity);
  }
}
