// Stand-in for com.alipay.mobile.h5container.service.H5Service (mPaaS H5 container's service), which no registry serves: only the members the app calls.
package com.alipay.mobile.h5container.service;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;

/** The H5 container's service: creates pages and knows the topmost one. */
public interface H5Service {
    H5Page createPage(Activity activity, H5Bundle bundle);

    void createPageAsync(Activity activity, H5Bundle bundle, H5PageReadyListener listener);

    H5Page getTopH5Page();

    interface H5PageReadyListener {
        void getH5Page(H5Page page);
    }
}
