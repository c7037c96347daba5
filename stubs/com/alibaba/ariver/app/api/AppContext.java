// Stand-in for com.alibaba.ariver.app.api.AppContext (mini-program engine (mPaaS/ariver)), which no registry serves: only the members the app calls.
package com.alibaba.ariver.app.api;

/** What an app shows in: its tab bar. */
public interface AppContext {
    TabBar getTabBar();
}
