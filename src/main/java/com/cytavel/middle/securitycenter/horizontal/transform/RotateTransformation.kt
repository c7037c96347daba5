/*
 * A Glide transformation that rotates each image by a fixed angle in degrees. The angle is part of
 * getId, so images rotated by different angles are cached separately. The filtered copy grows to
 * fit its rotated bounds, and 90 degrees swaps width and height.
 */
package com.cytavel.middle.securitycenter.horizontal.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class RotateTransformation(context: Context, private var rotateRotationAngle: Float) : BitmapTransformation(context) {

    override fun getId() = "rotate${rotateRotationAngle}"

    override fun transform(pool: BitmapPool?, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(rotateRotationAngle)
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, matrix, true)
    }
}
