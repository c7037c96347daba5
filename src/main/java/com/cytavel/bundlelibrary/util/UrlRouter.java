package com.cytavel.bundlelibrary.util;

import android.content.Context;

/** IntentNavigator under the name the me-tab views use: opens the page of a link. */
public final class UrlRouter {

    private UrlRouter() {
    }

    public static IntentNavigator with(Context context) {
        return IntentNavigator.with(context);
    }
}
