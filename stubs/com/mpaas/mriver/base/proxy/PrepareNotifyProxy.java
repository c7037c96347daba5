// Stand-in for com.mpaas.mriver.base.proxy.PrepareNotifyProxy (mPaaS mini-program engine), which no registry serves: only the members the app calls.
package com.mpaas.mriver.base.proxy;

/** Told each step the engine takes while it prepares an app. */
public interface PrepareNotifyProxy {
    void notifyPrepare(String appId, String step);
}
