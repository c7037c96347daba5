/*
 * A Glide transformation that redraws each image with its corners rounded by a fixed pixel radius,
 * keeping its size. getId combines the class name with the radius, so results for different radii
 * are cached separately.
 */
package com.cytavel.middle.securitycenter.horizontal.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class RoundedCornersTransformation(context: Context, private val radius: Int) : BitmapTransformation(context) {

    /**
     * The radius is already whole, so rounding returns the same number: 12 gives the class name
     * followed by 12.
     */
    override fun getId() = "${this::class.java.name}${Math.round(radius.toDouble())}"

    override fun transform(pool: BitmapPool?, toTransform: Bitmap?, outWidth: Int, outHeight: Int): Bitmap? {
        return roundBitmap(pool, toTransform)
    }

    /**
     * A null input gives null. The output bitmap is a matching ARGB_8888 one from the pool if
     * there is one, otherwise a new one. A CLAMP BitmapShader paints the source through one
     * rounded rectangle covering the whole bitmap, so the area outside the curved corners is left
     * undrawn.
     */
    private fun roundBitmap(pool: BitmapPool?, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) {
            return null
        }
        val result: Bitmap = pool?.get(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888) ?: Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint()
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val rectF = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
        return result
    }
}
