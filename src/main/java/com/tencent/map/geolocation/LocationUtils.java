package com.tencent.map.geolocation;

import gnss.rtk.GeoUtils;

/**
 * Utility methods about {@link TencentLocation}.
 */
public class LocationUtils {

    /**
     * Always throws, so this class is used only through its static methods.
     */
    public LocationUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the distance between two locations.
     *
     * @param location1 the first location. Null location will
     *                  cause null pointer exception.
     * @param location2 the second location. Null location will
     *                  cause null pointer exception.
     * @return distance between the two given locations.
     */
    public static double getDistance(final TencentLocation location1,
            final TencentLocation location2) {
        // Explicit check so a null argument fails as the doc states, before any coordinate is
        // read.
        if (location1 == null || location2 == null) {
            throw new NullPointerException();
        }
        return GeoUtils.distanceBetween(
                location1.getLatitude(),
                location1.getLongitude(),
                location2.getLatitude(),
                location2.getLongitude()
        );
    }

    /**
     * Checks if the given location is from gps provider.
     */
    public static boolean isGpsLocation(final TencentLocation location) {
        // Null gives false rather than throwing; the provider match is exact and case-sensitive.
        if (location == null) {
            return false;
        }
        return "gps".equals(location.getProvider());
    }
}
