// Stand-in for com.alibaba.ariver.app.api.TabBar (mini-program engine (mPaaS/ariver)), which no registry serves: only the members the app calls.
package com.alibaba.ariver.app.api;

/** An app's tab bar. */
public interface TabBar {
    boolean isTabPage(Page page);
}
