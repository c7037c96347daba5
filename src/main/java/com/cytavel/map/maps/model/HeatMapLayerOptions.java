/*
 * Holds the settings for a heat map layer: its weighted points, color gradient, opacity, zoom
 * range, gap, layer type, z-index and visibility. Callers chain the setters, each of which returns
 * this, and then read the values back through the getters. The options travel between components
 * as a Parcelable. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them. clone() gives each copy its own data list.
 */
package com.cytavel.map.maps.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

@SuppressWarnings({ "unused", "UnusedReturnValue" })
public class HeatMapLayerOptions extends BaseOptions {

    // Same value as the opacity field's initial 0.6f, kept as a double.
    public static final double DEFAULT_OPACITY = 0.6;
    public static final int DEFAULT_RADIUS = 12;

    // Rebuilds options through the Parcel constructor, so it depends on that constructor's read
    // order.
    public static final Parcelable.Creator<HeatMapLayerOptions> CREATOR = new Parcelable.Creator<HeatMapLayerOptions>() {
            @Override
            public HeatMapLayerOptions createFromParcel(Parcel source) {
                return new HeatMapLayerOptions(source);
            }

            @Override
            public HeatMapLayerOptions[] newArray(int size) {
                return new HeatMapLayerOptions[size];
            }
        };
    // Pairs index by index with DEFAULT_GRADIENT_COLORS: the first color starts at 0.2 and the
    // second at 1.0.
    public static final float[] DEFAULT_GRADIENT_START_POINTS = { 0.2f, 1.0f };
    public static final int[] DEFAULT_GRADIENT_COLORS = {
            Color.rgb(102, 225, 0), Color.rgb(255, 0, 0)
    };

    // Shared by every instance that never calls gradient(), because clone() and the constructors
    // do not copy it.
    public static final Gradient DEFAULT_GRADIENT = new Gradient(DEFAULT_GRADIENT_COLORS, DEFAULT_GRADIENT_START_POINTS);

    // Stays null until data() or weightedData() is called. Both setters reject a null list.
    private List<WeightedLatLng> data;
    private Gradient gradient = DEFAULT_GRADIENT;
    private float size = 2000f;
    private float opacity = 0.6f;
    private double maxIntensity = 0.0;
    private float maxZoom = 20f;//图层显示的最大缩放级别
    private float minZoom = 3f;//图层显示的最小缩放级别
    private float gap = 0f;
    private HeatMapLayerType type = HeatMapLayerType.TYPE_HEXAGON;
    private float zIndex = 0f;
    private boolean visible = true;

    public HeatMapLayerOptions() {
    }

    // Reads fields in the same order writeToParcel writes them: gradient, data, opacity,
    // maxIntensity, maxZoom, minZoom, gap, type ordinal, zIndex, visible. Any change to one side
    // must be mirrored on the other.
    public HeatMapLayerOptions(Parcel in) {
        this.gradient = in.readParcelable(Gradient.class.getClassLoader());
        this.data = in.createTypedArrayList(WeightedLatLng.CREATOR);
        this.opacity = in.readFloat();
        this.maxIntensity = in.readDouble();
        this.maxZoom = in.readFloat();
        this.minZoom = in.readFloat();
        this.gap = in.readFloat();
        int tmpType = in.readInt();
        // Looks the ordinal up in HeatMapLayerType.values(), so it decodes correctly only if the
        // enum order has not changed since writing.
        this.type = HeatMapLayerType.values()[tmpType];
        this.zIndex = in.readFloat();
        this.visible = in.readByte() != 0;
    }

    @Override
    public HeatMapLayerOptions clone() {
        try {
            // Object.clone copies fields shallowly, so the gradient reference stays shared with
            // the source.
            HeatMapLayerOptions cloneObj = (HeatMapLayerOptions) super.clone();
            // copy the data list so the clone does not share it
            cloneObj.data = this.data == null ? null : new ArrayList<>(this.data);
            return cloneObj;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    // Converts plain coordinates through WeightedLatLng.toWeightedData and stores the result via
    // weightedData, which replaces any earlier data.
    public HeatMapLayerOptions data(@Nonnull List<LatLng> data) {
        Objects.requireNonNull(data);
        return weightedData(WeightedLatLng.toWeightedData(data));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public HeatMapLayerOptions gap(float gap) {
        this.gap = gap;
        return this;
    }

    public List<WeightedLatLng> getData() {
        return this.data;
    }

    public float getGap() {
        return this.gap;
    }

    public Gradient getGradient() {
        return this.gradient;
    }

    public double getMaxIntensity() {
        return this.maxIntensity;
    }

    public float getMaxZoom() {
        return this.maxZoom;
    }

    public float getMinZoom() {
        return this.minZoom;
    }

    public float getOpacity() {
        return this.opacity;
    }

    public float getSize() {
        return this.size;
    }

    public HeatMapLayerType getType() {
        return this.type;
    }

    public float getZIndex() {
        return this.zIndex;
    }

    public HeatMapLayerOptions gradient(Gradient gradient) {
        this.gradient = gradient;
        return this;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public HeatMapLayerOptions maxIntensity(double intensity) {
        this.maxIntensity = intensity;
        return this;
    }

    public HeatMapLayerOptions maxZoom(float zoom) {
        this.maxZoom = zoom;
        return this;
    }

    public HeatMapLayerOptions minZoom(float zoom) {
        this.minZoom = zoom;
        return this;
    }

    public HeatMapLayerOptions opacity(float opacity) {
        this.opacity = opacity;
        return this;
    }

    public HeatMapLayerOptions size(float size) {
        this.size = size;
        return this;
    }

    public HeatMapLayerOptions type(@Nonnull HeatMapLayerType type) {
        Objects.requireNonNull(type);
        this.type = type;
        return this;
    }

    public HeatMapLayerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    // Keeps the caller's list itself, so later edits to that list show through getData().
    public HeatMapLayerOptions weightedData(@Nonnull List<WeightedLatLng> data) {
        Objects.requireNonNull(data);
        this.data = data;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.gradient, flags);
        dest.writeTypedList(this.data);
        dest.writeFloat(this.opacity);
        dest.writeDouble(this.maxIntensity);
        dest.writeFloat(this.maxZoom);
        dest.writeFloat(this.minZoom);
        dest.writeFloat(this.gap);
        // Stores the enum as its ordinal. The Parcel constructor maps it back through values().
        dest.writeInt(this.type.ordinal());
        dest.writeFloat(this.zIndex);
        // A boolean is written as one byte, 1 or 0. Reading treats any non-zero byte as true.
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
    }

    public HeatMapLayerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

}
