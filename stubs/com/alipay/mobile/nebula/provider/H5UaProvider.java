// Stand-in for com.alipay.mobile.nebula.provider.H5UaProvider (mPaaS Nebula), which no registry serves: only the members the app calls.
package com.alipay.mobile.nebula.provider;

/** The host app's part of the container's user agent. */
public interface H5UaProvider {
    String getUa(String defaultUaStr);
}
