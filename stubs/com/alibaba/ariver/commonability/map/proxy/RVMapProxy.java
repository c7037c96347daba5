// Stand-in for com.alibaba.ariver.commonability.map.proxy.RVMapProxy (mini-program engine (mPaaS/ariver) map), which no registry serves: only the members the app calls.
package com.alibaba.ariver.commonability.map.proxy;

import com.alibaba.ariver.commonability.map.app.data.MapData;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;

/** The host app's hook into the map component. */
public interface RVMapProxy {
    void render(RVAMap map, MapData mapData);

    boolean setLogoCenter(RVAMap map, int x, int y);
}
