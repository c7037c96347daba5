package com.cytavel.map.maps;

import androidx.annotation.NonNull;

/**
 * The business line a map view serves, as its layout sets it (the map_business_line attribute of
 * MapView and TextureMapView; -1 when the layout sets none). Two lines are equal by their value.
 */
public final class BusinessLine {

    public final int value;

    private BusinessLine(int value) {
        this.value = value;
    }

    public static BusinessLine ofValue(int value) {
        return new BusinessLine(value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BusinessLine && ((BusinessLine) obj).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @NonNull
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
