// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

/** Hands out bitmaps to draw into, reusing those given back. */
public interface BitmapPool {
    Bitmap get(int width, int height, Bitmap.Config config);

    void put(Bitmap bitmap);
}
