// Stand-in for com.alipay.mobile.nebula.provider.H5ViewProvider (mPaaS Nebula), which no registry serves: only the members the app calls.
package com.alipay.mobile.nebula.provider;

import android.content.Context;
import android.view.View;

/** The host app's own views for the H5 container's pages (their title bar). */
public interface H5ViewProvider {
    View createTitleView(Context context);
}
