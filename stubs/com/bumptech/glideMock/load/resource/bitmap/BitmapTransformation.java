// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glideMock.load.Transformation;
import com.bumptech.glideMock.load.engine.bitmap_recycle.BitmapPool;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** A transformation of bitmaps, run by the served Glide on each loaded bitmap. */
public abstract class BitmapTransformation implements Transformation<Bitmap> {

    protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

    /** The cache id: the digest of what updateDiskCacheKey adds. */
    public String getId() {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            updateDiskCacheKey(digest);
            StringBuilder sb = new StringBuilder(getClass().getName()).append('-');
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return getClass().getName();
        }
    }

    protected static byte[] bytes(String id) {
        return id.getBytes(Charset.forName("UTF-8"));
    }

    /** This transformation as the served Glide runs it. */
    public com.bumptech.glide.load.resource.bitmap.BitmapTransformation toServed(Context context) {
        final BitmapTransformation self = this;
        return new com.bumptech.glide.load.resource.bitmap.BitmapTransformation(context) {
            @Override
            protected Bitmap transform(final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                return self.transform(new BitmapPool() {
                    @Override
                    public Bitmap get(int width, int height, Bitmap.Config config) {
                        Bitmap bitmap = pool.get(width, height, config);
                        return bitmap != null ? bitmap : Bitmap.createBitmap(width, height, config);
                    }

                    @Override
                    public void put(Bitmap bitmap) {
                        pool.put(bitmap);
                    }
                }, toTransform, outWidth, outHeight);
            }

            @Override
            public String getId() {
                return self.getId();
            }
        };
    }
}
