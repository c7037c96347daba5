// Stand-in for com.alibaba.ariver.app.api.Page (mini-program engine (mPaaS/ariver) Page), which no registry serves: only the members the app calls.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.Render;

/** One page of a running mini-program. */
public interface Page {
    /** The mini-program this page belongs to. */
    App getApp();

    Render getRender();

    Bundle getStartParams();

    PageContext getPageContext();

    String getPageURI();
}
