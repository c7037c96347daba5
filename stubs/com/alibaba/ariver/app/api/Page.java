// Stand-in for com.alibaba.ariver.app.api.Page (mini-program engine (mPaaS/ariver) Page), which no registry serves: only the members the app calls.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.Render;

/**
 * One page of a running mini-program: its app, and what the engine knows about it (renderer,
 * start parameters, where it shows, its url), empty until the engine fills it.
 */
public interface Page {
    /** The mini-program this page belongs to. */
    App getApp();

    default Render getRender() {
        return null;
    }

    default Bundle getStartParams() {
        return null;
    }

    default PageContext getPageContext() {
        return null;
    }

    default String getPageURI() {
        return null;
    }
}
