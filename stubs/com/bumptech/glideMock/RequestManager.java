// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glideMock.load.resource.gif.GifDrawable;

/**
 * Builds loads for one context; the obfuscated names the app uses stand beside the plain ones
 * (a and b load, g is asBitmap, h is asGif, b() resumes and c() pauses the context's loads).
 */
public class RequestManager {

    final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Drawable> asDrawable() {
        return new RequestBuilder<>(context, RequestBuilder.Kind.DRAWABLE);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, RequestBuilder.Kind.BITMAP);
    }

    public RequestBuilder<GifDrawable> asGif() {
        return new RequestBuilder<>(context, RequestBuilder.Kind.GIF);
    }

    public RequestBuilder<Bitmap> g() {
        return asBitmap();
    }

    public RequestBuilder<GifDrawable> h() {
        return asGif();
    }

    public RequestBuilder<Drawable> load(Object model) {
        return asDrawable().load(model);
    }

    public RequestBuilder<Drawable> a(Object model) {
        return load(model);
    }

    public RequestBuilder<Drawable> b(String url) {
        return load(url);
    }

    /** Resumes this context's loads. */
    public void b() {
        ServedGlide.manager(context).resumeRequests();
    }

    /** Pauses this context's loads. */
    public void c() {
        ServedGlide.manager(context).pauseRequests();
    }
}
