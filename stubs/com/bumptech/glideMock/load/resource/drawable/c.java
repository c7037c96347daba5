// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.load.resource.drawable;

/** DrawableTransitionOptions under the name the app uses; a() fades in. */
public class c extends DrawableTransitionOptions {

    private c() {
        super(true);
    }

    public static c a() {
        return new c();
    }
}
