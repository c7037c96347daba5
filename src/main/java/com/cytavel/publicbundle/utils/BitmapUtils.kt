package com.cytavel.publicbundle.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

object BitmapUtils {

    /**
     * The picture as a JPEG of at most [maxKb] kilobytes where lowering the quality (down to 10)
     * gets there, decoded back into a bitmap.
     */
    @JvmStatic
    fun compress(maxKb: Double, bitmap: Bitmap): Bitmap {
        val out = ByteArrayOutputStream()
        var quality = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        while (out.size() / 1024.0 > maxKb && quality > 10) {
            out.reset()
            quality -= 10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        }
        val bytes = out.toByteArray()
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: bitmap
    }
}
