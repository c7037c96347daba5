/*
 * Interpolates map coordinates for Android property animations: evaluate casts the untyped start
 * and end values to LatLng and hands them to interpolate, which blends latitude and longitude
 * separately.
 */
package com.cytavel.map.maps.animation;

import android.animation.TypeEvaluator;

import com.cytavel.map.maps.model.LatLng;

public class LatLngEvaluator implements TypeEvaluator {

    // Linear interpolation between two coordinates.
    public LatLng interpolate(float fraction, LatLng start, LatLng end) {
        // Example: fraction 0.5 from latitude 10 to 20 gives 10 + (20 - 10) * 0.5 = 15.
        double lat = start.latitude
                + (end.latitude - start.latitude) * fraction;
        double lng = start.longitude
                + (end.longitude - start.longitude) * fraction;
        return new LatLng(lat, lng);
    }

    @Override
    public Object evaluate(float fraction, Object start, Object end) {
        return interpolate(fraction, (LatLng) start,
                (LatLng) end);
    }
}
