/*
 * Converts Android Camera parameter data into the SDK's own types: a Camera.Size into a
 * FeatureSize, int-array fps ranges into FpsRange objects, and a size list into FeatureSizes
 * ordered by area, largest first. Null input yields null or an empty list rather than an
 * exception.
 */
package com.tencent.cloud.huiyansdkface.wecamera.config.util;

import android.hardware.Camera;

import com.tencent.cloud.huiyansdkface.wecamera.config.feature.FeatureSize;
import com.tencent.cloud.huiyansdkface.wecamera.config.feature.FpsRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SizeUtils {
    public static FeatureSize toFeatureSize(Camera.Size size) {
        if (size == null) {
            return null;
        }
        // Returns null for a null size, so callers must check before use.
        return new FeatureSize(size.width, size.height);
    }

    public static List<FpsRange> toFpsRanges(List<int[]> supportedPreviewFpsRanges) {
        if (supportedPreviewFpsRanges == null) {
            // Collections.emptyList is immutable, unlike the ArrayList returned otherwise.
            return Collections.emptyList();
        }

        List<FpsRange> result = new ArrayList<>();
        for (int[] ints : supportedPreviewFpsRanges) {
            // Entries that are null or shorter than two elements are skipped; only the first two
            // values are read, as minimum and maximum.
            if (ints != null && ints.length >= 2) {
                result.add(new FpsRange(ints[0], ints[1]));
            }
        }
        return result;
    }


    public static List<FeatureSize> sortedByArea(List<Camera.Size> supportedSizes) {
        // The result is a new mutable list, empty when the input is null or empty.
        List<FeatureSize> candidates = new ArrayList<>();
        if (supportedSizes != null && supportedSizes.size() > 0) {
            for (Camera.Size size : supportedSizes) {
                if (size != null) {
                    candidates.add(SizeUtils.toFeatureSize(size));
                }
            }
        }
        // largest first
        Collections.sort(candidates, new Comparator<FeatureSize>() {
            @Override
            public int compare(FeatureSize o1, FeatureSize o2) {
                // Gives a descending order: areas 300 and 500 give 500 first. Collections.sort is
                // stable, so sizes of equal area keep the camera's order.
                return o2.area() - o1.area();
            }
        });
        return candidates;
    }
}
