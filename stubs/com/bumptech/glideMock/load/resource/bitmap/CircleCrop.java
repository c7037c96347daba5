// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glideMock.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/** TransformationUtils.circleCrop as a transformation. */
public class CircleCrop extends BitmapTransformation {

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(bytes("glideMock.CircleCrop"));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleCrop;
    }

    @Override
    public int hashCode() {
        return "glideMock.CircleCrop".hashCode();
    }
}
