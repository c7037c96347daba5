// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The served Glide's request manager for the whole app, its application's: it follows the
 * application's lifecycle, so it runs until paused.
 */
final class ServedGlide {

    private ServedGlide() {
    }

    static RequestManager manager(Context context) {
        return Glide.with(context.getApplicationContext());
    }
}
