// Stand-in for the Huawei scan kit's scan result (com.huawei.hms:scan, not on Maven Central): a read
// code's text, its box on the scan view and, when asked for, the camera picture it was read from.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class HmsScan {
    private final String originalValue;
    private final Rect borderRect;
    private final Bitmap originalBitmap;

    public HmsScan(String originalValue, Rect borderRect, Bitmap originalBitmap) {
        this.originalValue = originalValue;
        this.borderRect = borderRect;
        this.originalBitmap = originalBitmap;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public Rect getBorderRect() {
        return borderRect;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }
}
