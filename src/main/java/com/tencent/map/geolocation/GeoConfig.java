/*
 * Holds process-wide location settings in mutable public static fields shared by every caller; the
 * setters and getters read and write those fields directly, with no synchronization.
 */
package com.tencent.map.geolocation;

import android.os.Bundle;
import android.text.TextUtils;

public class GeoConfig {
    public static boolean enabled = true;
    public static boolean debugMode = false;
	public static String key = "";
	public static String channel = "";
	public static Bundle settings = new Bundle();
    public static boolean sdkEnabled = true;
	public static boolean testMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Rejects a null or empty key by returning false and keeping the previous key.
     */
    public static boolean setKey(String key) {
      if (TextUtils.isEmpty(key)) {
        return false;
      }
      GeoConfig.key = key;
      return true;
    }

	public static String getChannel() {
        return channel;
    }

	/**
	 * Only these three names are looked up in the settings bundle, defaulting to "false" when
	 * absent; any other name returns an empty string without reading the bundle.
	 */
	public static String getSettingValue(String key) {
		if ("isBaGun".equals(key) || "disableNmeaListener".equals(key) || "disableStatusListener".equals(key)) {
			return settings.getString(key, "false");
		} else {
			return "";
		}
	}

	public static String getKey(){
		return key;
	}

    public static boolean isDebugMode() {
        return debugMode;
    }

}
