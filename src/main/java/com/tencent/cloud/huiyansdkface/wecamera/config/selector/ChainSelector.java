/*
 * Tries its selectors in array order and returns the first non-null pick, which forms a fallback
 * chain. For example, an exact match can be tried first, with the first candidate as the default.
 * The constructor rejects a null or empty array, and null entries are skipped at selection time.
 */
package com.tencent.cloud.huiyansdkface.wecamera.config.selector;

import com.tencent.cloud.huiyansdkface.wecamera.hardware.CameraInfo;
import com.tencent.cloud.huiyansdkface.wecamera.config.Selector;

import java.util.List;

public class ChainSelector<T> implements Selector<T> {

    private Selector<T>[] selectors;

    public ChainSelector(Selector<T>[] priorities) {
        // The caller's array is kept by reference, so later writes to it change the chain.
        this.selectors = priorities;
        if (selectors == null || selectors.length == 0) {
            throw new IllegalArgumentException("priorities must 1 element at least");
        }
    }

    @Override
    public T select(List<T> candidates, CameraInfo cameraInfo) {
        for (Selector<T> selector : selectors) {
            if (selector != null) {
                T target = selector.select(candidates, cameraInfo);
                if (target != null) {
                    return target;
                }
            }
        }
        // Reached only when every non-null selector returned null, or when all entries are null.
        return null;
    }
}
