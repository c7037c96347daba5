/*
 * Picks the head of a FeatureSize list. Given output of SizeUtils.sortedByArea, that is the
 * largest-area size.
 */
package com.tencent.cloud.huiyansdkface.wecamera.config.selector;

import com.tencent.cloud.huiyansdkface.wecamera.hardware.CameraInfo;
import com.tencent.cloud.huiyansdkface.wecamera.config.Selector;
import com.tencent.cloud.huiyansdkface.wecamera.config.feature.FeatureSize;

import java.util.List;

/**
 * Selects the first item of the candidate list.
 */
public class FirstSelector implements Selector<FeatureSize> {
    @Override
    public FeatureSize select(List<FeatureSize> candidates, CameraInfo cameraInfo) {
        // Delegates, so callers holding a FirstSelector can call selectFirst directly with the
        // same result.
        return selectFirst(candidates, cameraInfo);
    }

    public FeatureSize selectFirst(List<FeatureSize> candidates, CameraInfo cameraInfo) {
        // Null or empty input yields null, so a ChainSelector can fall through.
        if (candidates != null && candidates.size() > 0) {
            return candidates.get(0);
        }
        return null;
    }
}
