/*
 * Gradient holds matching color and position arrays that describe a line's color gradient. It
 * validates them on construction and keeps private copies so callers cannot change its state. It
 * can be sent through a Parcel.
 */
package com.cytavel.map.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * 描述线条的渐变效果
 */
public class Gradient implements Parcelable {

    private final float[] mStartPoints;

    private final int[] mColors;

    /**
     * 构建一个 {@link Gradient}对象
     *
     * @param colors      描述线条渐变的颜色列表
     * @param startPoints 控制渐变颜色在线的位置，取值 [0, 1], 必须是递增的。
     */
    public Gradient(@Nonnull int[] colors, @Nonnull float[] startPoints) {
        Objects.requireNonNull(colors);
        Objects.requireNonNull(startPoints);

        // Empty or unequal-length arrays are rejected, so each color has exactly one position.
        if (colors.length == 0 || startPoints.length == 0) {
            throw new IllegalArgumentException("Length of colors or startPoints is 0");
        }

        if (colors.length != startPoints.length) {
            throw new IllegalArgumentException("colors must have same length as startPoints");
        }

        float prevValue = 0.0f;
        // Points from index 1 on must lie in [0, 1] and strictly rise. For example, {0, 0.5, 1}
        // passes, while {0, 0.5, 0.5} throws at index 2 because 0.5 is not above 0.5.
        for (int i = 1; i < startPoints.length; i++) {
            if (startPoints[i] < 0.0 || startPoints[i] > 1.0) {
                throw new IllegalArgumentException("startPoints[i] must be in range [0.0, 1.0]");
            }

            if (startPoints[i] <= prevValue) {
                throw new IllegalArgumentException("startPoints must be ascending");
            }
            prevValue = startPoints[i];
        }

        // Copies here and in both getters keep outside code from changing the stored arrays.
        this.mColors = Arrays.copyOf(colors, colors.length);
        this.mStartPoints = Arrays.copyOf(startPoints, startPoints.length);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取用以描述线条的渐变的颜色列表
     */
    public int[] getColors() {
        return Arrays.copyOf(mColors, mColors.length);
    }

    /**
     * 返回控制渐变颜色在线的位置，取值 [0, 1], 必须是递增的。
     */
    public float[] getStartPoints() {
        return Arrays.copyOf(mStartPoints, mStartPoints.length);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Colors are written before start points, the order in which the Parcel constructor reads
        // them back. That constructor does not rerun the checks.
        dest.writeIntArray(this.mColors);
        dest.writeFloatArray(this.mStartPoints);
    }

    protected Gradient(Parcel in) {
        this.mColors = in.createIntArray();
        this.mStartPoints = in.createFloatArray();
    }

    public static final Parcelable.Creator<Gradient> CREATOR = new Parcelable.Creator<Gradient>() {
        @Override
        public Gradient createFromParcel(Parcel source) {
            return new Gradient(source);
        }

        @Override
        public Gradient[] newArray(int size) {
            return new Gradient[size];
        }
    };
}
