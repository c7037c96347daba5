package com.cytavel.publicbundle.util

import android.graphics.Bitmap
import android.graphics.Matrix

/**
 * Bitmap helpers.
 */
object BitmapUtils {

    /** The bitmap scaled to newWidth x newHeight pixels. */
    @JvmStatic
    fun zoomImage(bitmap: Bitmap, newWidth: Double, newHeight: Double): Bitmap {
        val matrix = Matrix()
        matrix.postScale((newWidth / bitmap.width).toFloat(), (newHeight / bitmap.height).toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
