// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.IAMap (mini-program engine (mPaaS/ariver) map), which no registry serves: only the members the app calls.
package com.alibaba.ariver.commonability.map.sdk.api;

/** A map of the map SDK behind the component. */
public interface IAMap {
    Object getSDKNode();
}
