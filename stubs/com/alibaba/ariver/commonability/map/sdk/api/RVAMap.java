// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.RVAMap (mini-program engine (mPaaS/ariver) map), which no registry serves: only the members the app calls.
package com.alibaba.ariver.commonability.map.sdk.api;

/** The component's map, over the SDK's. */
public class RVAMap {
    private final IAMap sdkNode;

    public RVAMap(IAMap sdkNode) {
        this.sdkNode = sdkNode;
    }

    public IAMap getSDKNode() {
        return sdkNode;
    }
}
