// Stand-in for the Yoga layout engine (com.facebook.yoga), which is native (JNI) and cannot run on the JVM.

package com.facebook.yoga;

public final class YogaMeasureOutput {
    private YogaMeasureOutput() {}

    public static long make(float width, float height) {
        return ((long) Float.floatToRawIntBits(width)) << 32 | (Float.floatToRawIntBits(height) & 0xFFFFFFFFL);
    }

    public static float getWidth(long measureOutput) {
        return Float.intBitsToFloat((int) (measureOutput >>> 32));
    }

    public static float getHeight(long measureOutput) {
        return Float.intBitsToFloat((int) measureOutput);
    }
}
