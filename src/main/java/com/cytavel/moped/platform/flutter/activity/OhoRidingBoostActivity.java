/*
 * Flutter host activity that reads its Flutter parameters from the "params" extra and closes
 * itself on a local close broadcast. handleCreate registers the receiver and handleDestroy
 * unregisters it. handlePause sets the paused flag and handleResume clears it, and that flag
 * decides whether a broadcast finishes the page.
 */
package com.cytavel.moped.platform.flutter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.flutter.platform.android.flutterboost.FlutterHostFragmentActivity;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import java.util.HashMap;
import java.util.Map;

public class OhoRidingBoostActivity extends FlutterHostFragmentActivity {
    private static final String RIDING_SURFACE_CHANNEL = "_hb_ride_riding_surface_channel";
    private static final String PARAMS_KEY = "_params";
    public static final String ACTION_CLOSE_RIDING_PAGE = "TKY_CLOSE_RIDING_PAGE";
    private boolean paused = false;

    @Override
    public Map<String, Object> getParamsMap(Intent obj) {
        // Without the extra, a new empty HashMap is returned. With it, the extra must be a
        // SerializableMap, or the cast throws.
        if (obj.hasExtra("params")) {
            return ((BoostFlutterActivity.SerializableMap) obj.getExtras().get("params")).getMap();
        }
        return new HashMap<>();
    }

    @Override
    protected void handleResume() {
        paused = false;
        // The flag is cleared before the superclass resume runs. Errors from that call are
        // printed, not rethrown.
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void handleCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // The receiver field is set when the object is constructed, so it already exists when it
        // is registered here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CLOSE_RIDING_PAGE);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    protected void handlePause() {
        paused = true;
        // The flag is set first, so a broadcast arriving during or after the pause finishes the
        // page even if the superclass pause throws.
        try {
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void handleDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    // Closes the page on the close broadcast, but only while it is paused.
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (paused) {
                finish();
            }
        }
    };
}
