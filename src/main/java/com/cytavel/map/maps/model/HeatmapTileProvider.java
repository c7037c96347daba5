package com.cytavel.map.maps.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Tile provider for Heatmaps
 */
public class HeatmapTileProvider implements TileProvider {

    /**
     * Default minimum heatmap zoom level
     */
    public static final int DEFAULT_MIN_ZOOM = 5;

    /**
     * Default maximum heatmap zoom level
     */
    public static final int DEFAULT_MAX_ZOOM = 11;

    /**
     * Default opacity of heatmap overlay
     */
    public static final double DEFAULT_OPACITY = 0.6;

    /**
     * Dimension of tile
     */
    public static final int TILE_DIM = 256;

    /**
     * Maximum size of square screen
     */
    public static final int SCREEN_SIZE = 1280;

    /**
     * Default radius
     */
    public static final int DEFAULT_RADIUS = 12;

    /**
     * Maximum radius value
     */
    public static final int MAX_RADIUS = 200;

    /**
     * Minimum radius value
     */
    public static final int MIN_RADIUS = 10;

    /**
     * Colors to use in gradient for heatmap tile
     */
    public static final int[] DEFAULT_GRADIENT_COLORS = HeatMapLayerOptions.DEFAULT_GRADIENT_COLORS;

    /**
     * Same instance as HeatMapLayerOptions.DEFAULT_GRADIENT, so both defaults stay identical.
     */
    public static final Gradient DEFAULT_GRADIENT = HeatMapLayerOptions.DEFAULT_GRADIENT;

    /**
     * Starting points for colors in heatmap gradient
     */
    public static final float[] DEFAULT_GRADIENT_START_POINTS = HeatMapLayerOptions.DEFAULT_GRADIENT_START_POINTS;

    public static final int MAX_ZOOM_LEVEL = 21;

    public static final Parcelable.Creator<HeatmapTileProvider> CREATOR = new Parcelable.Creator<HeatmapTileProvider>() {
            @Override
            public HeatmapTileProvider createFromParcel(Parcel source) {
                return new HeatmapTileProvider(source);
            }

            @Override
            public HeatmapTileProvider[] newArray(int size) {
                return new HeatmapTileProvider[size];
            }
        };
    /**
     * Final after construction, but data is the same list handed to the builder.
     */
    public final int radius;
    public final Gradient gradient;
    public final double opacity;
    public final List<WeightedLatLng> data;

    /**
     * Field order must match writeToParcel: radius, gradient, opacity, data.
     */
    protected HeatmapTileProvider(Parcel in) {
        this.radius = in.readInt();
        this.gradient = in.readParcelable(Gradient.class.getClassLoader());
        this.opacity = in.readDouble();
        this.data = in.createTypedArrayList(WeightedLatLng.CREATOR);
    }

    /**
     * Only build() calls this, after checking that data is neither null nor empty.
     */
    private HeatmapTileProvider(@Nonnull HeatmapTileProvider.Builder builder) {
        this.radius = builder.radius;
        this.opacity = builder.opacity;
        this.gradient = builder.gradient;
        this.data = builder.data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public TileProviderType getType() {
        return TileProviderType.TILE_PROVIDER_TYPE_HEATMAP;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.radius);
        dest.writeParcelable(this.gradient, flags);
        dest.writeDouble(this.opacity);
        dest.writeTypedList(this.data);
    }

    /**
     * Builds a Heatmap Tile Provider.
     */
    @SuppressWarnings("unused")
    public static class Builder {

        private int radius = DEFAULT_RADIUS;
        private Gradient gradient = DEFAULT_GRADIENT;
        private double opacity = DEFAULT_OPACITY;
        private List<WeightedLatLng> data;

        /**
         * Constructs a HeatmapTileProvider according to the builder's arguments.
         * @return The HeatmapTileProvider object, or null when no data is set.
         */
        @Nullable
        public HeatmapTileProvider build() {
            // Empty data is rejected as well as null. The caller gets null rather than an
            // exception, so the result must be checked.
            if (data == null || data.isEmpty()) {
                Log.e("HLMap", "HeatmapTileProvider's data shouldn't be null");
                return null;
            }
            return new HeatmapTileProvider(this);
        }

        public HeatmapTileProvider.Builder data(@Nonnull List<LatLng> data) {
            Objects.requireNonNull(data);
            // Each LatLng is converted by WeightedLatLng.toWeightedData; this replaces any list
            // set through weightedData().
            this.data = WeightedLatLng.toWeightedData(data);
            return this;
        }

        /**
         * Sets the gradient for the tile provider's colors.
         * @param gradient the Gradient to use for the colors.
         */
        public HeatmapTileProvider.Builder gradient(Gradient gradient) {
            this.gradient = gradient;
            return this;
        }

        /**
         * Sets the opacity of the tile provider's overlay.
         * @param opacity the opacity value to use for the overlay.
         */
        public HeatmapTileProvider.Builder opacity(double opacity) {
            this.opacity = opacity;
            return this;
        }

        /**
         * Sets the radius of the overlay points.
         * @param radius the radius value to use for the points.
         */
        public HeatmapTileProvider.Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        /**
         * No null check here, unlike data(). A null list only shows up later, when build() returns
         * null.
         */
        public HeatmapTileProvider.Builder weightedData(@Nonnull List<WeightedLatLng> data) {
            this.data = data;
            return this;
        }

    }
}
