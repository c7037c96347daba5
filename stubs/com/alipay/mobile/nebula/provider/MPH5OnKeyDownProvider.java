// Stand-in for com.alipay.mobile.nebula.provider.MPH5OnKeyDownProvider (mPaaS Nebula), which no registry serves: only the members the app calls.
package com.alipay.mobile.nebula.provider;

import android.view.KeyEvent;

import com.alipay.mobile.h5container.api.H5Page;

/** The host app's handling of a key pressed on a container page: asked first, then handed the key. */
public interface MPH5OnKeyDownProvider {
    boolean needIntercept(H5Page page, int keyCode, KeyEvent keyEvent);

    boolean onKeyDown(H5Page page, int keyCode, KeyEvent keyEvent);
}
