package com.cytavel.bundlelibrary.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/** QR codes as square bitmaps (zxing), optionally with a logo in the middle. */
public class QrCodeUtils {

    /** The code for the text, size x size pixels; null when the text is empty or can't be encoded. */
    public static Bitmap createQrCode(String text, int size) {
        if (TextUtils.isEmpty(text) || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The code with the logo drawn over its middle fifth (the high error correction keeps it readable). */
    public static Bitmap createQrCodeWithLogo(String text, int size, Bitmap logo) {
        Bitmap code = createQrCode(text, size);
        if (code == null || logo == null) {
            return code;
        }
        Bitmap result = code.copy(Bitmap.Config.ARGB_8888, true);
        int logoSize = size / 5;
        int left = (size - logoSize) / 2;
        new Canvas(result).drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        return result;
    }

    public static Bitmap createQrCode(String text, int size, Bitmap logo) {
        return createQrCodeWithLogo(text, size, logo);
    }
}
