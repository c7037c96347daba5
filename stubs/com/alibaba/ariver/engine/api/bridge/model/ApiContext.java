// Stand-in for com.alibaba.ariver.engine.api.bridge.model.ApiContext (mini-program engine (mPaaS/ariver) bridge), which no registry serves: only the members the app calls.
package com.alibaba.ariver.engine.api.bridge.model;

import android.app.Activity;

/** The page and app a bridge call comes from. */
public interface ApiContext {
    Activity getActivity();

    String getAppId();
}
