// Stand-in for com.alipay.mobile.h5container.api.H5Context (mPaaS H5 container), which no registry serves: only the members the app calls.
package com.alipay.mobile.h5container.api;

import android.content.Context;

/** What a container page runs in: the Android context (the page's activity). */
public class H5Context {
    private final Context context;

    public H5Context(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
