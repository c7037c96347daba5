// Stand-in for com.alipay.user.mobile.ui.widget.APViewEventHelper (the Alipay account SDK's view event helper), which no registry serves: only the member the app calls.
package com.alipay.user.mobile.ui.widget;

import android.widget.AdapterView;

public final class APViewEventHelper {

    private APViewEventHelper() {
    }

    /** The SDK's event tracking is not here: the list hears its item clicks through the given listener itself. */
    public static AdapterView.OnItemClickListener wrapItemClickListener(AdapterView.OnItemClickListener listener) {
        return listener;
    }
}
