// Stand-in for com.alipay.mobile.h5container.api.H5CallBack (mPaaS H5 container's callback), which no registry serves: only the members the app calls.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

/** The page's answer to an event sent over the bridge. */
public interface H5CallBack {
    void onCallBack(JSONObject result);
}
