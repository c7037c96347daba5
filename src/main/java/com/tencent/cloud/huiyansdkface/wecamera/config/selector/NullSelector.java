/*
 * Never picks anything. As a ChainSelector entry it just passes the choice to the next selector.
 */
package com.tencent.cloud.huiyansdkface.wecamera.config.selector;

import com.tencent.cloud.huiyansdkface.wecamera.hardware.CameraInfo;
import com.tencent.cloud.huiyansdkface.wecamera.config.Selector;

import java.util.List;

public class NullSelector<T> implements Selector<T> {
    /**
     * Holds no state, so one raw-typed shared object can serve every element type.
     */
    public static NullSelector instance = new NullSelector();

    @Override
    public T select(List<T> candidates, CameraInfo cameraInfo) {
        return null;
    }
}
