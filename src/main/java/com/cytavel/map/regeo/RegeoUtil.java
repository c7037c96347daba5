/*
 * Provides static helpers for the reverse-geocode cache. isDisabled is a switch that returns
 * false. getCacheKey builds a key by delegating to LatLonKeyProvider, and fillAdCode sets an
 * address's ad code from the first non-empty address part at levels 6 and below.
 */
package com.cytavel.map.regeo;

import android.text.TextUtils;
import android.util.Log;

import com.cytavel.map.geo.LatLonKeyProvider;
import com.cytavel.map.model.regeo.HLReGeoCodeResult;

public class RegeoUtil {
    public RegeoUtil() {
    }

    public static boolean isDisabled() {
        return false;
    }

    /**
     * Returns the empty string when LatLonKeyProvider throws; the error is logged.
     */
    public static String getCacheKey(double lat, double lon, int regeoCode) {
        String result = "";

        try {
            result = LatLonKeyProvider.getKey(lat, lon, regeoCode);
        } catch (Throwable t) {
            Log.e("LBSUtilConfig", "getKeyFromLatLonPoint, error, t.message=" + t.getMessage());
        }

        return result;
    }

    /**
     * Works only for levels 6 and below, stepping down to 2. At level 6 it tries the street number
     * at 6 and 5, the ad code at 4, nothing at 3 and the city code at 2, and stores the first
     * non-empty value. Exceptions are ignored.
     */
    public static void fillAdCode(HLReGeoCodeResult result, int regeoCode) {
        if (result != null) {
            if (regeoCode <= 6) {
                String adCode = null;

                try {
                    for(; regeoCode >= 2; --regeoCode) {
                        adCode = getAddressPart(result, regeoCode);
                        if (!TextUtils.isEmpty(adCode)) {
                            result.getReGeoAddress().setAdCode(adCode);
                            break;
                        }
                    }

                    if (TextUtils.isEmpty(adCode)) {
                        result.getReGeoAddress().setAdCode(adCode);
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * Returns "" instead of null for a null result, a null part or any exception. Level 4 gives
     * the ad code, 3 is always empty, 2 gives the city code, and any other level gives the street
     * number.
     */
    private static String getAddressPart(HLReGeoCodeResult result, int regeoCode) {
        String part = "";
        if (result == null) {
            return part;
        } else {
            try {
                if (regeoCode == 4) {
                    part = result.getReGeoAddress().getAdCode();
                } else if (regeoCode == 3) {
                    part = "";
                } else if (regeoCode == 2) {
                    part = result.getReGeoAddress().getCityCode();
                } else {
                    part = result.getReGeoAddress().getStreetNumber();
                }

                if (part == null) {
                    part = "";
                }
            } catch (Exception e) {
            }

            return part;
        }
    }
}
