package com.cytavel.userbundle.business.certificatephone;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/**
 * Robolectric's YuvImage encodes nothing (compressToJpeg answers false); as a device turns a camera
 * frame into a picture, this encodes the frame's luminance (NV21's Y plane) within the rectangle as
 * a grey JPEG.
 */
@Implements(YuvImage.class)
public class ShadowYuvJpeg {

    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        byte[] frame = image.getYuvData();
        int[] pixels = new int[rect.width() * rect.height()];
        for (int y = 0; y < rect.height(); y++) {
            for (int x = 0; x < rect.width(); x++) {
                int luma = frame[(rect.top + y) * image.getWidth() + rect.left + x] & 0xff;
                pixels[y * rect.width() + x] = 0xff000000 | luma << 16 | luma << 8 | luma;
            }
        }
        return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }
}
