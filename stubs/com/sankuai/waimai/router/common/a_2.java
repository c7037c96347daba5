// Stand-in for WMRouter's DefaultUriRequest (com.sankuai.waimai.router.common, obfuscated name "a"),
// not served by any registry: a request that starts an activity, carrying intent extras, flags
// and a request code as fields.
package com.sankuai.waimai.router.common;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sankuai.waimai.router.core.h;

public class a_2 extends h {

    public static final String FIELD_INTENT_EXTRA = "com.sankuai.waimai.router.activity.intent_extra";
    public static final String FIELD_START_ACTIVITY_FLAGS = "com.sankuai.waimai.router.activity.flags";
    public static final String FIELD_REQUEST_CODE = "com.sankuai.waimai.router.activity.request_code";

    public a_2(Context context, Uri uri) {
        super(context, uri);
    }

    public a_2(Context context, String uri) {
        super(context, uri);
    }

    /** setIntentFlags */
    public a_2 b(int flags) {
        putField(FIELD_START_ACTIVITY_FLAGS, flags);
        return this;
    }

    public Bundle extras() {
        Bundle extras = getField(Bundle.class, FIELD_INTENT_EXTRA);
        if (extras == null) {
            extras = new Bundle();
            putField(FIELD_INTENT_EXTRA, extras);
        }
        return extras;
    }
}
