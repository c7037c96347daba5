// Stand-in for com.alibaba.ariver.engine.api.embedview.IEmbedView (mini-program engine (mPaaS/ariver) embed view), which no registry serves: only the members the app calls.
package com.alibaba.ariver.engine.api.embedview;

import com.alibaba.fastjson.JSONObject;

/** The engine's side of a native view embedded in a mini-program page: events go to the page's view. */
public interface IEmbedView {
    void sendEvent(String eventName, JSONObject data, EventCallback callback);

    /** The page's answer to an event. */
    interface EventCallback {
        void onResult(JSONObject response);
    }
}
