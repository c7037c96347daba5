// Stand-in for com.alipay.mobile.h5container.api.H5Event (mPaaS H5 container's event), which no registry serves: only the members the app calls.
package com.alipay.mobile.h5container.api;

/** One event the H5 container hands its plugins: an action name on a page. */
public class H5Event {
    private final String action;
    private final H5Page h5page;

    public H5Event(String action, H5Page h5page) {
        this.action = action;
        this.h5page = h5page;
    }

    public String getAction() {
        return action;
    }

    public H5Page getH5page() {
        return h5page;
    }
}
