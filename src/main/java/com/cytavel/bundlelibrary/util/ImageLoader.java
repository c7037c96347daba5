package com.cytavel.bundlelibrary.util;

import android.content.Context;

/** IntentNavigator under the name some screens use: opens the page of a link. */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static IntentNavigator with(Context context) {
        return IntentNavigator.with(context);
    }

    public static IntentNavigator from(Context context) {
        return IntentNavigator.from(context);
    }
}
