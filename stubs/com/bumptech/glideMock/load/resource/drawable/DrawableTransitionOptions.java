// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.load.resource.drawable;

/** How a loaded drawable replaces the one shown before: at once, or fading in. */
public class DrawableTransitionOptions {

    final boolean crossFade;

    DrawableTransitionOptions(boolean crossFade) {
        this.crossFade = crossFade;
    }

    public static DrawableTransitionOptions withCrossFade() {
        return new DrawableTransitionOptions(true);
    }

    public boolean isCrossFade() {
        return crossFade;
    }
}
