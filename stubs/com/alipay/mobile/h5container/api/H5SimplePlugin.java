// Stand-in for com.alipay.mobile.h5container.api.H5SimplePlugin (mPaaS H5 container's base plugin), which no registry serves: only the members the app calls.
package com.alipay.mobile.h5container.api;

/** A plugin that subscribes nothing and handles nothing until a subclass does. */
public class H5SimplePlugin implements H5Plugin {
    @Override
    public void onPrepare(H5EventFilter filter) {
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    @Override
    public void onInitialize(H5CoreNode coreNode) {
    }

    @Override
    public void onRelease() {
    }
}
