/*
 * Supplies a first-candidate FeatureSize selector, returning a new FirstSelector on each call.
 */
package com.tencent.cloud.huiyansdkface.wecamera.config.selector;

import com.tencent.cloud.huiyansdkface.wecamera.config.Selector;
import com.tencent.cloud.huiyansdkface.wecamera.config.feature.FeatureSize;

public class SelectorFactory {

    public static Selector<FeatureSize> createFirst() {
        return new FirstSelector();
    }

}
