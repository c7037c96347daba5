/*
 * Records incoming AMap location fixes and may report one as a tracking event. Each non-null fix,
 * up to a cap tracked by a counter on the single shared instance, is copied into a
 * LocationPromoteUbtEntity stamped with the current wall-clock time and handed to
 * HLLocationDataManager. If that manager's getGoodLocation then returns non-null, that entity is
 * serialized to JSON and sent as a "map.location.promote" event under the key "location_info".
 */
package com.cytavel.map.location.ubt;

import com.amap.api.location.AMapLocation;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.UbtPointEvent;
import com.cytavel.publicbundle.util.JsonUtils2;

import java.util.HashMap;

public class HLLocationUbtManager {
    private static class SingletonHolder {
        private final static HLLocationUbtManager INSTANCE = new HLLocationUbtManager();
    }

    public static HLLocationUbtManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private HLLocationUbtManager() {
    }


    /**
     * Counts fixes accepted by locationPromoteUbt. Null fixes are not counted, and the value stops
     * changing once it reaches 100.
     */
    private int locationUbtCount = 0;

    public int getUbtCount() {
        return locationUbtCount;
    }

    public void locationPromoteUbt(AMapLocation location) {
        if(location == null)
            return;
        // only the first 100 locations are processed
        if(locationUbtCount >= 100) {
            return;
        }
        locationUbtCount++;
        LocationPromoteUbtEntity entity = new LocationPromoteUbtEntity();
        entity.setLatitude(location.getLatitude());
        entity.setLongitude(location.getLongitude());
        entity.setLocationType(location.getLocationType());
        entity.setAccuracy(location.getAccuracy());
        entity.setSpeed(location.getSpeed());
        entity.setErrorCode(location.getErrorCode());
        entity.setGpsAccuracyStatus(location.getGpsAccuracyStatus());
        entity.setCurrentTime(System.currentTimeMillis());
        HLLocationDataManager.INSTANCE.putLocation(entity);
        LocationPromoteUbtEntity goodLocation = HLLocationDataManager.INSTANCE.getGoodLocation();
        if(goodLocation != null) {
            UbtPointEvent event = new UbtPointEvent("map.location.promote", "platform");
            HashMap<String, String> businessInfo = new HashMap<>();
            businessInfo.put("location_info", JsonUtils2.toJson(goodLocation));
            event.putAllBusinessInfo(businessInfo);
            HiUbtManager.getInstance().trackEvent(event);
        }
    }
}
