// Stand-in for com.mpaas.mriver.base.util.H5ImageUtil (mPaaS mini-program engine), which no registry serves: only the members the app calls.
package com.mpaas.mriver.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/** Loads an image off the main thread and hands it to the listener (null when it fails). */
public final class H5ImageUtil {
    private H5ImageUtil() {
    }

    public static void loadImage(String url, String appId, H5ImageListener listener) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            listener.onImage(bitmap);
        }).start();
    }
}
