// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glideMock.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/** TransformationUtils.centerCrop as a transformation. */
public class CenterCrop extends BitmapTransformation {

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(bytes("glideMock.CenterCrop"));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CenterCrop;
    }

    @Override
    public int hashCode() {
        return "glideMock.CenterCrop".hashCode();
    }
}
