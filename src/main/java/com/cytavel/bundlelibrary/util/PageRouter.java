package com.cytavel.bundlelibrary.util;

import android.content.Context;

/** IntentNavigator under the name the VIP pages use: opens the page of a link. */
public final class PageRouter {

    private PageRouter() {
    }

    public static IntentNavigator with(Context context) {
        return IntentNavigator.with(context);
    }

    public static IntentNavigator from(Context context) {
        return IntentNavigator.from(context);
    }
}
