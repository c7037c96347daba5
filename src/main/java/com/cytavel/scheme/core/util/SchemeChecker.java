package com.cytavel.scheme.core.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Tells whether an activity was opened from a link. */
public final class SchemeChecker {

    private SchemeChecker() {
    }

    /** True when the intent carries a link (a data uri with a scheme). */
    public static boolean isFromScheme(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri data = intent.getData();
        return data != null && !TextUtils.isEmpty(data.getScheme());
    }
}
