package com.cytavel.map.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * 地图相机位置，包含目标点、缩放级别、倾斜角和旋转角。
 * 倾斜角限制在 [0, 60]，缩放级别限制在 [3, 20]，旋转角归一到 [0, 360)。
 */
public final class CameraPosition implements Parcelable {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;
    public final boolean isAbroad;

    /**
     * Out-of-range values are clamped, never rejected: tilt 75 becomes 60, zoom 1 becomes 3, zoom
     * 22 becomes 20. A null target throws NullPointerException.
     */
    public CameraPosition(
            @Nonnull LatLng target,
            float zoom,
            float tilt,
            float bearing) {
        super();

        Preconditions.checkNotNull(target);

        if (tilt < 0) {
            tilt = 0;
        } else if (tilt > 60) {
            tilt = 60;
        }

        if (zoom < 3) {
            zoom = 3;
        } else if (zoom > 20) {
            zoom = 20;
        }

        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        // Non-positive bearings are shifted up by 360 first so the result is never negative. For
        // example -90 gives 270, 0 gives 0, and 450 gives 90.
        this.bearing = ((bearing <= 0) ? bearing % 360 + 360 : bearing) % 360;

        // Always true for instances built through this constructor; only the parcel path can carry
        // false.
        this.isAbroad = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builder(@Nonnull CameraPosition previous) {
        Preconditions.checkNotNull(previous);
        return new Builder(previous);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CameraPosition)) {
            return false;
        }

        // isAbroad is ignored. Floats are compared by bit pattern, so NaN equals NaN while 0.0 and
        // -0.0 differ.
        CameraPosition that = (CameraPosition) obj;
        return (
                this.target.equals(that.target)
                        && Float.floatToIntBits(this.zoom) == Float.floatToIntBits(that.zoom)
                        && Float.floatToIntBits(this.tilt) == Float.floatToIntBits(that.tilt)
                        && Float.floatToIntBits(this.bearing) == Float.floatToIntBits(that.bearing));
    }

    public static CameraPosition fromLatLngZoom(@Nonnull LatLng target, float zoom) {
        return new CameraPosition(target, zoom, 0, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Boxed Float hashes come from floatToIntBits, which matches the comparison in equals.
        return Objects.hash(target, zoom, tilt, bearing);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Nonnull
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("target", target)
                .add("zoom", zoom)
                .add("tilt", tilt)
                .add("bearing", bearing)
                .toString();
    }

    /**
     * The field order here must match the parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(target, flags);
        out.writeFloat(zoom);
        out.writeFloat(tilt);
        out.writeFloat(bearing);
        out.writeByte((byte) (isAbroad ? 1 : 0));
    }

    public static final Parcelable.Creator<CameraPosition> CREATOR = new Parcelable.Creator<CameraPosition>() {
        @Override
        public CameraPosition createFromParcel(Parcel in) {
            return new CameraPosition(in);
        }

        @Override
        public CameraPosition[] newArray(int size) {
            return new CameraPosition[size];
        }
    };

    /**
     * Values are taken as written, without the clamping and bearing normalisation of the public
     * constructor.
     */
    private CameraPosition(Parcel in) {
        this.target = in.readParcelable(LatLng.class.getClassLoader());
        this.zoom = in.readFloat();
        this.tilt = in.readFloat();
        this.bearing = in.readFloat();
        this.isAbroad = in.readByte() != 0;
    }

    /**
     * A builder for {@link CameraPosition}s.
     */
    public static final class Builder {

        private LatLng target;
        private float zoom;
        private float tilt;
        private float bearing;

        /**
         * Fields start at zero and null, so build() without a target throws and a zoom of 0 is
         * raised to 3.
         */
        public Builder() {
            super();
        }

        public Builder(@Nonnull CameraPosition previous) {
            target = previous.target;
            zoom = previous.zoom;
            tilt = previous.tilt;
            bearing = previous.bearing;
        }

        /**
         * Sets the direction that the camera is pointing in, in degrees clockwise from north.
         *
         * @param bearing Bearing or horizontal direction of camera, in degrees.
         * @return This builder.
         */
        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        /**
         * Creates a {@link CameraPosition} using the parameters provided to this builder.
         */
        public CameraPosition build() {
            // All clamping happens here, so the setters accept any value.
            return new CameraPosition(target, zoom, tilt, bearing);
        }

        /**
         * Sets the location to point the camera at.
         *
         * @param target Location to aim the camera at.
         * @return This builder.
         */
        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        /**
         * Sets the angle, in degrees, of the camera angle from the nadir (directly facing the Earth).
         *
         * @param tilt Tilt of the camera angle from the vertical, in degrees.
         * @return This builder.
         */
        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        /**
         * Sets the zoom.
         *
         * @param zoom Zoom level to set.
         * @return This builder.
         */
        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }
    }
}
