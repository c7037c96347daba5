// Stand-in for the Yoga layout engine (com.facebook.yoga), which is native (JNI) and cannot run on the JVM.

package com.facebook.yoga;

/** A style value: points, percent of the parent, auto or undefined. */
public class YogaValue {
    public static final YogaValue UNDEFINED = new YogaValue(Float.NaN, YogaUnit.UNDEFINED);
    public static final YogaValue AUTO = new YogaValue(Float.NaN, YogaUnit.AUTO);

    public final float value;
    public final YogaUnit unit;

    public YogaValue(float value, YogaUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    /** The value in points against the parent size (NaN when it cannot be resolved). */
    float resolve(float parentSize) {
        if (unit == YogaUnit.POINT) return value;
        if (unit == YogaUnit.PERCENT) return parentSize * value / 100f;
        return Float.NaN;
    }
}
