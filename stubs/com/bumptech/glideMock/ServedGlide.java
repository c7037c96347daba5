// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock;

import android.content.Context;

import com.bumptech.glide.RequestManager;

import java.util.Collections;

/**
 * The served Glide's request manager for the whole app. It is built directly rather than through
 * the served Glide.with, which looks for the old support library's fragments that the app does
 * not have; it follows the application's lifecycle, so it runs until paused.
 */
final class ServedGlide {

    private static RequestManager manager;

    private ServedGlide() {
    }

    static synchronized RequestManager manager(Context context) {
        if (manager == null) {
            manager = new RequestManager(context.getApplicationContext(),
                    listener -> listener.onStart(),
                    Collections::emptySet);
        }
        return manager;
    }
}
