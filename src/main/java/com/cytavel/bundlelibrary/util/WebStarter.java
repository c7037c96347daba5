package com.cytavel.bundlelibrary.util;

import android.content.Context;

/** IntentNavigator under the name some screens use: opens the page of a link. */
public final class WebStarter {

    private WebStarter() {
    }

    public static IntentNavigator with(Context context) {
        return IntentNavigator.with(context);
    }

    public static IntentNavigator from(Context context) {
        return IntentNavigator.from(context);
    }

    public static IntentNavigator create(Context context) {
        return IntentNavigator.create(context);
    }

    /** Opens the web page at url under this title. */
    public static boolean start(Context context, String title, String url) {
        return IntentNavigator.with(context).title(title).url(url).start();
    }
}
