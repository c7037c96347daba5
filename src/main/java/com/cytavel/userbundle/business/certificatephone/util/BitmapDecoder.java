package com.cytavel.userbundle.business.certificatephone.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes a picked or saved photo scaled down to about the size it is shown at. */
public final class BitmapDecoder {
    private BitmapDecoder() {
    }

    /** The image at {@code path} sampled down by powers of two while it stays above reqWidth x reqHeight; null if it can't be read. */
    public static Bitmap decode(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
