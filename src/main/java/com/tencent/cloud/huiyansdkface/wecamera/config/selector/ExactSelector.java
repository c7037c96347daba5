/*
 * Picks a fixed target only when an equal candidate is present, comparing with target.equals. A
 * null or empty candidate list gives null.
 */
package com.tencent.cloud.huiyansdkface.wecamera.config.selector;

import com.tencent.cloud.huiyansdkface.wecamera.hardware.CameraInfo;
import com.tencent.cloud.huiyansdkface.wecamera.config.Selector;

import java.util.List;

public class ExactSelector<T> implements Selector<T> {

    private T target;

    public ExactSelector(T targetItem) {
        this.target = targetItem;
        // Null is rejected because select calls target.equals on every candidate.
        if (target == null) {
            throw new IllegalArgumentException("target cannot be null");
        }
    }

    @Override
    public T select(List<T> candidates, CameraInfo cameraInfo) {
        if (candidates == null || candidates.size() == 0) {
            return null;
        }

        for (T item : candidates) {
            if (target.equals(item)) {
                // Returns the stored target, not the list item, which is equal under equals.
                return target;
            }
        }

        return null;
    }

}
