// Stand-in for com.alibaba.ariver.app.api.AppManager (mini-program engine (mPaaS/ariver)), which no registry serves: only the members the app calls.
package com.alibaba.ariver.app.api;

/** The running mini-programs. */
public interface AppManager {
    App findAppByAppId(String appId);
}
