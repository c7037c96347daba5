// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.request.target;

import android.graphics.drawable.Drawable;
import android.view.View;

/** A target that is sized by its view and hands the resource to the subclass. */
public abstract class CustomViewTarget<T extends View, Z> implements Target<Z> {

    protected final T view;

    public CustomViewTarget(T view) {
        this.view = view;
    }

    public final T getView() {
        return view;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        onResourceCleared(placeholder);
    }

    protected abstract void onResourceCleared(Drawable placeholder);
}
