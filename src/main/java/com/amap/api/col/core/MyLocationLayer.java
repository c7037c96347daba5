/*
 * Drives the on-map "my location" marker from a pluggable LocationSource. The source is started
 * with a single inner listener only when both a source is set and the layer is enabled. Each fix
 * the source delivers moves a lazily created MyLocationOverlay and is passed on to registered
 * OnMyLocationChangeListeners. The source, the enabled flag and the overlay are shared state, so
 * setLocationSource and setMyLocationEnabled may be called in either order and whichever comes
 * second starts the source.
 */
package com.amap.api.col.core;

import android.location.Location;
import android.os.RemoteException;

import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.MyLocationStyle;
import com.autonavi.amap.mapcore.AmapDelegateListenerManager;

import java.util.List;

/**
 * 地图定位蓝点
 */
public class MyLocationLayer {

    private LocationSource locationSource;
    private boolean myLocationEnabled = false;
    /**
     * getTexts treats this pair as unset while both entries are null, and nothing in this class
     * writes them.
     */
    private String[] texts = new String[]{null, null};
    /**
     * Created on first need and set back to null when the layer is disabled, so null means no
     * marker is on the map.
     */
    private MyLocationOverlay overlay;
    private final IMapDelegate delegate;
    private final AmapDelegateListenerManager listenerManager;
    /**
     * The same instance is handed to every source, and it also caches the latest fix for
     * getLocation.
     */
    private LocationChangedListener locationListener;

    public MyLocationLayer(final IMapDelegate delegate,
                           AmapDelegateListenerManager amapDelegateListenerManager) {
        this.delegate = delegate;
        this.listenerManager = amapDelegateListenerManager;
        locationListener = new LocationChangedListener();
    }

    class LocationChangedListener implements LocationSource.OnLocationChangedListener {

        /**
         * Stored even while the layer is disabled, so getLocation can still return the last fix
         * received.
         */
        Location location;

        @Override
        public void onLocationChanged(Location location) {
            this.location = location;
            try {
                if (isMyLocationEnabled()) {
                    updateLocation(location);
                }
            } catch (Throwable e) {
                ErrorLogger.log(e, "AMapOnLocationChangedListener", "onLocationChanged");
                e.printStackTrace();
            }
        }
    }


    /**
     * Answers only while a source is set, and the cached fix is not cleared when the source is
     * replaced.
     */
    public Location getLocation() throws RemoteException {
        if (locationSource != null) {
            return locationListener.location;
        }
        return null;
    }

    /**
     * 更新显示蓝点位置
     */
    public void updateLocation(Location location) throws RemoteException {
        // A null fix leaves the overlay as it is instead of removing it.
        if (location == null) {
            return;
        }
        try {
            if (myLocationEnabled && locationSource != null) {
                String[] tmp = MapConfig.overlayResources;
                if (overlay == null) {
                    overlay = new MyLocationOverlay(delegate, tmp);
                }
                // fixes at longitude or latitude 0 are not drawn
                if (location.getLongitude() != 0 && location.getLatitude() != 0) {
                    overlay.setLocation(location);
                }

                // Listeners are still told of fixes the overlay skipped; for example, latitude 0
                // and longitude 30 is not drawn but is still passed on.
                List list = this.listenerManager
                        .getListenerList(AMap.OnMyLocationChangeListener.class
                                .hashCode());
                if (list != null && list.size() > 0) {
                    // Iteration holds the list's monitor; a listener that throws ends the loop, so
                    // later listeners miss that fix.
                    synchronized (list) {
                        for (int i = 0; i < list.size(); i++) {
                            AMap.OnMyLocationChangeListener listener = (AMap.OnMyLocationChangeListener) list
                                    .get(i);
                            listener.onMyLocationChange(location);
                        }
                    }
                }
            } else {
                // Reached when disabled or without a source, so a late fix removes the marker
                // instead of redrawing it.
                if (overlay != null) {
                    overlay.remove();
                }
                overlay = null;
            }
        } catch (Throwable e) {
            ErrorLogger.log(e, "MyLocationLayer",
                    "showMyLocationOverlay");
            e.printStackTrace();
        }
    }

    /**
     * The old source is always stopped first, so passing null stops updates; the new one starts
     * only if the layer is already enabled.
     */
    public void setLocationSource(LocationSource source) {
        try {
            if (this.locationSource != null) {
                this.locationSource.deactivate();
            }
            this.locationSource = source;
            if (this.myLocationEnabled && source != null) {
                source.activate(locationListener);
            }
        } catch (Throwable e) {
            ErrorLogger.log(e, "MyLocationLayer", "setLocationSource");
            e.printStackTrace();
            CrashReporter.report(e);
        }
    }

    /**
     * Builds the overlay even while disabled so the style is in place before the marker is shown.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        try {
            if (overlay == null) {
                String[] tmp = MapConfig.overlayResources;
                overlay = new MyLocationOverlay(delegate, tmp);
            }
            if (overlay != null) {
                overlay.setMyLocationStyle(style);
            }
        } catch (Throwable e) {
            CrashReporter.report(e);
        }
    }

    /**
     * Without a source only the flag changes, and a later setLocationSource then activates the
     * source.
     */
    public void setMyLocationEnabled(boolean enabled) {
        try {
            if (this.locationSource != null) {
                if (enabled) {
                    this.locationSource.activate(locationListener);
                    if (overlay == null) {
                        String[] tmp = MapConfig.overlayResources;
                        overlay = new MyLocationOverlay(delegate, tmp);
                    }
                } else {
                    if (overlay != null) {
                        overlay.remove();
                        overlay = null;
                    }
                    this.locationSource.deactivate();
                }
            }
            this.myLocationEnabled = enabled;
        } catch (Throwable e) {
            ErrorLogger.log(e, "MyLocationLayer", "setMyLocationEnabled");
            e.printStackTrace();
            CrashReporter.report(e);
        }
    }

    /**
     * Returns null until some call has created the overlay.
     */
    public MyLocationStyle getMyLocationStyle() {
        if (overlay == null) {
            return null;
        }
        MyLocationStyle style = overlay.getMyLocationStyle();
        return style;
    }

    public String[] getTexts() {
        if (texts[0] == null && texts[1] == null) {
            return null;
        }
        return texts;
    }

    public boolean isMyLocationEnabled() throws RemoteException {
        return myLocationEnabled;
    }
}
