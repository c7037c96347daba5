/*
 * Feeds service status events back into its AutoNaviLocationManager. A connection sets connected
 * and starts updates, a status change stores the status text and elapsed time, and data reports
 * are ignored.
 */
package com.amap.api.col.core;

import com.amap.location.sdk.api.IAutoNaviLocationStatusListener;

import org.json.JSONObject;

class LocationStatusListener implements IAutoNaviLocationStatusListener {
    final AutoNaviLocationManager owner;

    LocationStatusListener(AutoNaviLocationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onConnected() {
        // connected must be set here so that later addListener calls start updates directly
        // instead of initializing the service again.
        this.owner.connected = true;

        this.owner.startUpdates();
    }

    @Override
    public void onStatusChanged(String oldStatus, long elapsedMs,
                                long timestamp, JSONObject event) {
        this.owner.status = oldStatus;
        this.owner.statusTime = elapsedMs;
    }

    @Override
    public void onDataReport(String rawData, long dataElapsedMs,
                             long receiveTimeMs, byte[] extras) {

    }
}
