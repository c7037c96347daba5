// Stand-in for com.alibaba.ariver.app.api.PageContext (mini-program engine (mPaaS/ariver)), which no registry serves: only the members the app calls.
package com.alibaba.ariver.app.api;

import android.app.Activity;

import com.alibaba.ariver.app.api.ui.TitleBar;

/** Where a page shows: its activity and title bar. */
public interface PageContext {
    Activity getActivity();

    TitleBar getTitleBar();
}
