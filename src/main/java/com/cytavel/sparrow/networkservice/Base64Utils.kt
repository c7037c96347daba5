package com.cytavel.sparrow.networkservice

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.IOException

/** An image file as the upload sends it: scaled to fit the size given, JPEG, in Base64. */
object Base64Utils {

    @JvmStatic
    @Throws(IOException::class)
    fun encodeFile(filePath: String, maxSize: Int): String {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(filePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw IOException("not an image: $filePath")
        }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2
        }
        val bitmap = BitmapFactory.decodeFile(filePath, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("cannot decode $filePath")
        val longest = maxOf(bitmap.width, bitmap.height)
        val scaled = if (longest > maxSize) {
            Bitmap.createScaledBitmap(bitmap, bitmap.width * maxSize / longest, bitmap.height * maxSize / longest, true)
        } else {
            bitmap
        }
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
