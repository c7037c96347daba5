package com.tencent.cloud.huiyansdkface.wecamera.aspect;

import com.tencent.cloud.huiyansdkface.wecamera.config.feature.FeatureSize;

public class AspectUtils {

    // Scales source to the target width; if it then gets taller than the target, scales to the target height instead.
    public static final FeatureSize fitInside(FeatureSize source, FeatureSize target) {
        int newWidth, newHeight;
        // Example: source 1920x1080 into target 1080x1920 gives a ratio of 1.777 and a height of
        // 607. That fits, so the result is 1080x607.
        float newRatio = (float) source.width / target.width;


        newHeight = (int) (source.height / newRatio);
        if (newHeight <= target.height) {
            newWidth = target.width;
        } else {
            // Integer casts truncate, so the result can fall one pixel short of the exact ratio.
            newWidth = (int) (target.width / ((float) newHeight / target.height));
            newHeight = target.height;
        }

        return new FeatureSize(newWidth, newHeight);
    }

    // Scales source to the target width; if it then is at least as tall as the target, keeps it, else scales to the target height.
    public static final FeatureSize fitOutside(FeatureSize source, FeatureSize target) {
        int newWidth, newHeight;
        float newRatio = (float) source.width / target.width;


        // With the same example, 607 < 1920, so the width grows to 1080 / (607 / 1920) = 3416,
        // giving 3416x1920.
        newHeight = (int) (source.height / newRatio);
        if (newHeight >= target.height) {
            newWidth = target.width;
        } else {
            newWidth = (int) (target.width / ((float) newHeight / target.height));
            newHeight = target.height;
        }

        return new FeatureSize(newWidth, newHeight);
    }
}
