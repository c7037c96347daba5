// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.request;

import android.graphics.Bitmap;

import com.bumptech.glideMock.load.Transformation;
import com.bumptech.glideMock.load.resource.bitmap.CenterCrop;
import com.bumptech.glideMock.load.resource.bitmap.FitCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Settings of a load: the transformations that its bitmap goes through, in order. */
public class RequestOptions {

    final List<Transformation<Bitmap>> transformations = new ArrayList<>();

    @SafeVarargs
    public final RequestOptions transform(Transformation<Bitmap>... transformations) {
        this.transformations.addAll(Arrays.asList(transformations));
        return this;
    }

    public List<Transformation<Bitmap>> getTransformations() {
        return transformations;
    }

    public static RequestOptions bitmapTransform(Transformation<Bitmap> transformation) {
        return new RequestOptions().transform(transformation);
    }

    public static RequestOptions fitCenterTransform() {
        return bitmapTransform(new FitCenter());
    }

    public static RequestOptions centerCropTransform() {
        return bitmapTransform(new CenterCrop());
    }
}
