package com.cytavel.map.geo;

import java.util.Locale;

/**
 * Cache keys for reverse-geocoding results: points in the same grid cell share a key. The cell is
 * about 1 km wide at level 6 and halves with each level above it, so finer levels (street number
 * at 10, POIs at 11) need closer points.
 */
public final class LatLonKeyProvider {

    private static final double BASE_CELL_DEGREES = 0.01;

    private LatLonKeyProvider() {
    }

    public static String getKey(double lat, double lon, int level) {
        double cell = BASE_CELL_DEGREES / (1 << Math.max(0, Math.min(level - 6, 10)));
        long row = (long) Math.floor(lat / cell);
        long col = (long) Math.floor(lon / cell);
        return String.format(Locale.US, "%d_%d_%d", level, row, col);
    }
}
