// Stand-in for com.alipay.mobile.h5container.api.H5Bridge (mPaaS H5 container's JS bridge), which no registry serves: only the members the app calls.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

/** The page's JS bridge: sends an event with data to the page, whose answer comes back. */
public interface H5Bridge {
    void sendDataWarpToWeb(String event, JSONObject data, H5CallBack callback);
}
