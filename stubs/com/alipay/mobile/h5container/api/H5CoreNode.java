// Stand-in for com.alipay.mobile.h5container.api.H5CoreNode (mPaaS H5 container's node), which no registry serves: only the members the app calls.
package com.alipay.mobile.h5container.api;

/** A node of the container's tree (service, session, page) a plugin is attached to. */
public interface H5CoreNode {
}
