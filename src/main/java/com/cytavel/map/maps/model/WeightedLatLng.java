/*
 * Pairs a map point with a weight for heatmap data, both held in final fields. Instances are built
 * directly, converted in bulk from plain points at the default intensity, or rebuilt from a Parcel
 * in the order writeToParcel uses.
 */
package com.cytavel.map.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * 一个热图点对象。LatLng与WEIGHT在一起。
 */

public class WeightedLatLng implements Parcelable {
    /**
     * 这个位置中一个点的位置。
     */
    @Nonnull
    public final LatLng latLng;
    /**
     * 这个位置的点的强度，默认为 DEFAULT_INTENSITY 。
     */
    public final double intensity;
    /**
     * 这个位置的点的默认强度，默认情况下是1.0。
     */
    public static double DEFAULT_INTENSITY = 1.0D;

    @Override
    public int describeContents() {
        return 0;
    }

    /**创建一个新的WeightedLatLng对象，默认强度{@code DEFAULT_INTENSITY}。
     *
     * @param latLng   这个地点的点的位置。
     */
    public WeightedLatLng(@Nonnull LatLng latLng) {
        // Reads DEFAULT_INTENSITY at call time; that field is not final, so changing it affects
        // only points created afterwards.
        this(latLng, DEFAULT_INTENSITY);
    }

    /**创建一个新的WeightedLatLng对象。

     * @param latLng   这个地点的点的位置。
     * @param intensity 强度。
     * @throws NullPointerException  {@code latLng}是null。
     */
    public WeightedLatLng(@Nonnull LatLng latLng, double intensity) {
        // A null point throws NullPointerException here, before any field is set.
        this.latLng = Objects.requireNonNull(latLng);
        this.intensity = intensity;
    }

    /**
     * Wraps each point in order with the default intensity; an empty list gives an empty list, a
     * null list throws, and a null element throws from the constructor.
     */
    static List<WeightedLatLng> toWeightedData(List<LatLng> data) {
        List<WeightedLatLng> weightedData = new ArrayList<>();
        Iterator<LatLng> iterator = data.iterator();

        while(iterator.hasNext()) {
            LatLng latLng = iterator.next();
            weightedData.add(new WeightedLatLng(latLng));
        }

        return weightedData;
    }

    /**
     * Reads intensity first, then the point, mirroring the write order.
     */
    protected WeightedLatLng(Parcel in) {
        this.intensity = in.readDouble();
        this.latLng = (LatLng)in.readParcelable(LatLng.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel format; changing it needs the same change in the Parcel
        // constructor.
        dest.writeDouble(this.intensity);
        dest.writeParcelable(this.latLng, flags);
    }

    public static final Creator<WeightedLatLng> CREATOR = new Creator<WeightedLatLng>() {
        @Override
        public WeightedLatLng createFromParcel(Parcel source) {
            return new WeightedLatLng(source);
        }

        @Override
        public WeightedLatLng[] newArray(int size) {
            return new WeightedLatLng[size];
        }
    };
}
