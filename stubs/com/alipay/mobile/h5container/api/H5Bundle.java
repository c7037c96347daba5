// Stand-in for com.alipay.mobile.h5container.api.H5Bundle (mPaaS H5 container's page parameters), which no registry serves: only the members the app calls.
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

/** The parameters a page is created with. */
public class H5Bundle {
    private Bundle params = new Bundle();

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }
}
