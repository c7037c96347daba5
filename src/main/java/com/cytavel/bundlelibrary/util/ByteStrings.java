package com.cytavel.bundlelibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Byte helpers: Base64 text (no line breaks), hex text, and an image file compressed to Base64 JPEG.
 */
public final class ByteStrings {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ByteStrings() {
    }

    public static String encode(byte[] bytes, int offset, int length) {
        return Base64.encodeToString(bytes, offset, length, Base64.NO_WRAP);
    }

    public static String encodeBase64(byte[] bytes, int offset, int length) {
        return encode(bytes, offset, length);
    }

    public static String toHexString(byte[] bytes) {
        return toHexString(bytes, 0, bytes.length);
    }

    public static String toHexString(byte[] bytes, int offset, int length) {
        StringBuilder builder = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            builder.append(HEX[(bytes[i] >> 4) & 0xf]).append(HEX[bytes[i] & 0xf]);
        }
        return builder.toString();
    }

    /**
     * Decodes the image at path scaled so that its longer side is at most maxSize pixels, and
     * returns it as Base64 JPEG.
     */
    public static String compressImage(String path, int maxSize) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > maxSize) {
            float scale = (float) maxSize / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        byte[] bytes = out.toByteArray();
        return encode(bytes, 0, bytes.length);
    }
}
