// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.load.engine;

/** DiskCacheStrategy's constants under the name the app uses. */
public final class h {
    public static final DiskCacheStrategy a = DiskCacheStrategy.ALL;

    private h() {
    }
}
