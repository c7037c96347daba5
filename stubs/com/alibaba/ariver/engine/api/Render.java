// Stand-in for com.alibaba.ariver.engine.api.Render (mini-program engine (mPaaS/ariver)), which no registry serves: only the members the app calls.
package com.alibaba.ariver.engine.api;

import android.app.Activity;

import com.alibaba.ariver.engine.api.bridge.model.LoadParams;

/** What draws a page. */
public interface Render {
    String getAppId();

    String getCurrentUri();

    void load(LoadParams params);

    /** The activity the page shows in. */
    Activity getActivity();
}
