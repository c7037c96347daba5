/*
 * Keeps the user's local city in a private shared preferences file and announces each save on an
 * app-local broadcast action. Reads return the stored city when a city code has been saved,
 * otherwise a city built from the map location manager's current values. Saves take either a
 * LocalCityInfo or a loosely typed map, write seven fields with null turned into empty strings or
 * zero, and then broadcast the saved city. The reading and saving methods synchronize on the
 * instance, so a read and a save do not interleave.
 */
package com.cytavel.userbundle.remote.service.localcity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.cytavel.android.component.logger.core.HbLogger;
import com.cytavel.mapbundle.MapLocationManager;
import com.cytavel.user.service.services.localcity.LocalCityProvider;
import com.cytavel.user.service.services.localcity.model.LocalCityInfo;

import java.util.Map;

public class LocalCityService implements LocalCityProvider {
    /**
     * Name of the private preferences file used by every read and save here.
     */
    private final static String LOCAL_CITY_SP_FILE_NAME = "LocalCitySP";
    private Boolean grayHit = null;  //是否灰度命中

    @Override
    public LocalCityInfo getLocalCityInfo(Context context) {
        return createLocalCity(context);
    }

    /**
     * Each string field is run through safeString, so null becomes an empty string before it is
     * stored.
     */
    @Override
    public synchronized void saveLocalCity(Context context, LocalCityInfo localCity, Bundle extra) {
        final SharedPreferences sp = getSp(context);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (editor == null) {
            return;
        }
        editor.putString("cityCode", safeString(localCity.getCityCode()));
        editor.putString("adCode", safeString(localCity.getAdCode()));
        editor.putString("cityName", safeString(localCity.getCityName()));
        editor.putString("adName", safeString(localCity.getAdName()));
        editor.putString("latitude", safeString(localCity.getLatitude()));
        editor.putString("longitude", safeString(localCity.getLongitude()));
        editor.putInt("sourceType", localCity.getSourceType());
        // apply() writes to disk asynchronously, but the in-memory preferences already hold the
        // new values, so a read right after the broadcast sees them.
        editor.apply();

        //发送广播
        sendBroadCast(context, localCity, extra);
    }

    /**
     * Map variant for callers that hold the city as untyped values; each value is turned into text
     * with toString, and missing keys become empty strings or zero.
     */
    @Override
    public synchronized void saveLocalCityInfo(final Context context, final Map<?, ?> localCity) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (editor == null) {
            return;
        }

        final String cityCode = safeToString(localCity.get("cityCode"));
        final String adCode = safeToString(localCity.get("adCode"));
        final String cityName = safeToString(localCity.get("cityName"));
        final String adName = safeToString(localCity.get("adName"));
        final String latitude = safeToString(localCity.get("latitude"));
        final String longitude = safeToString(localCity.get("longitude"));
        final int sourceType = safeToInt(localCity.get("sourceType"));
        editor.putString("cityCode", cityCode);
        editor.putString("adCode", adCode);
        editor.putString("cityName", cityName);
        editor.putString("adName", adName);
        editor.putString("latitude", latitude);
        editor.putString("longitude", longitude);
        editor.putInt("sourceType", sourceType);
        editor.apply();

        //发送广播
        sendBroadCast(context,
                new LocalCityInfo(cityCode, adCode, cityName, adName, latitude, longitude, sourceType, Boolean.TRUE));
    }

    /**
     * A stored non-empty city code marks a saved city; only then are the other stored fields read,
     * with sourceType defaulting to 0. Otherwise the city comes from the map location manager with
     * sourceType 1, and latitude and longitude stay unset when there is no last location.
     */
    private synchronized LocalCityInfo createLocalCity(Context context) {
        LocalCityInfo localCity = new LocalCityInfo();

        // 默认为命中
        localCity.setGrayHit(true);
        SharedPreferences sp = getSp(context);
        if (sp != null) {
            String cityCode = getString(sp, "cityCode", "");
            if (!TextUtils.isEmpty(cityCode)) {
                localCity.setCityCode(cityCode);
                localCity.setAdCode(getString(sp, "adCode", ""));
                localCity.setCityName(getString(sp, "cityName", ""));
                localCity.setAdName(getString(sp, "adName", ""));
                localCity.setLatitude(getString(sp, "latitude", ""));
                localCity.setLongitude(getString(sp, "longitude", ""));
                localCity.setSourceType(getInt(sp, "sourceType", 0));
                return localCity;
            }
        }

        MapLocationManager locationManager = MapLocationManager.getInstance();
        localCity.setCityCode(locationManager.getCityCode());
        localCity.setAdCode(locationManager.getAdCode());
        localCity.setCityName(locationManager.getCityName());
        localCity.setAdName(locationManager.getAdName());
        AMapLocation aMapLocation = locationManager.getLastLocation();
        if (aMapLocation != null) {
            localCity.setLatitude(String.valueOf(aMapLocation.getLatitude()));
            localCity.setLongitude(String.valueOf(aMapLocation.getLongitude()));
        }

        localCity.setSourceType(1);

        return localCity;
    }

    /**
     * A null context yields null, which makes saves return early and reads fall back to the map
     * location manager.
     */
    private SharedPreferences getSp(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(LOCAL_CITY_SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds a value of another type; that
     * is logged and the default returned instead.
     */
    private String getString(SharedPreferences sp, String key, String defaultValue) {
        if (sp != null) {
            try {
                return sp.getString(key, defaultValue);
            } catch (Exception e) {
                HbLogger.log(e.toString());
                return defaultValue;
            }
        }
        return defaultValue;
    }

    private String safeToString(Object object) {
        String value = "";
        if (object != null) {
            value = object.toString();
        }
        return safeString(value);
    }

    /**
     * Parses the value's text as a decimal int: "12" or the Integer 12 gives 12, while null, empty
     * text or "abc" gives 0.
     */
    private Integer safeToInt(Object object) {
        int intValue = 0;
        if (object == null) {
            return intValue;
        }
        String value = object.toString();
        if (TextUtils.isEmpty(value)) {
            return intValue;
        }
        try {
            intValue = Integer.parseInt(value);
        } catch (Exception ex) {
            intValue = 0;
        }
        return intValue;
    }

    /**
     * Same guard as getString: a stored value of another type is logged and the default returned.
     */
    private Integer getInt(SharedPreferences sp, String key, Integer defaultValue) {
        if (sp != null) {
            try {
                return sp.getInt(key, defaultValue);
            } catch (Exception e) {
                HbLogger.log(e.toString());
            }
        }
        return defaultValue;
    }

    /**
     * Maps null and "" to "", leaving any other string as is.
     */
    private String safeString(String str) {
        String source = "";
        if (!TextUtils.isEmpty(str)) {
            source = str;
        }
        return source;
    }

    /**
     * Used by the map-based save, which has no extra bundle to add.
     */
    private void sendBroadCast(Context context, LocalCityInfo localCity) {
        this.sendBroadCast(context, localCity, null);
    }


    /**
     * 发送广播
     *
     * @param localCity LocalCityInfo
     * @param extra Bundle
     */
    private void sendBroadCast(final Context context, final LocalCityInfo localCity,
            final Bundle extra) {
        // The city travels under the "localCity" key; keys in extra are merged after it and would
        // overwrite a key of the same name. Only receivers registered with LocalBroadcastManager
        // in this process get the intent.
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.cytavel.userbundle.local_city");
        intent.putExtra("localCity", localCity);
        if (extra != null) {
            intent.putExtras(extra);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
