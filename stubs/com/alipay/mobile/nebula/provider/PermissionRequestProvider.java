// Stand-in for com.alipay.mobile.nebula.provider.PermissionRequestProvider (mPaaS Nebula), which no registry serves: only the members the app calls.
package com.alipay.mobile.nebula.provider;

import android.webkit.PermissionRequest;

import com.alipay.mobile.h5container.api.H5Page;

/** The host app's answer to a page's request for a device resource (camera, microphone). */
public interface PermissionRequestProvider {
    void onPermissionRequest(PermissionRequest request, H5Page h5Page);

    void onPermissionRequestCanceled(PermissionRequest request, H5Page h5Page);
}
