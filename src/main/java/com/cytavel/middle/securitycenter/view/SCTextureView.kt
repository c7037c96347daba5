package com.cytavel.middle.securitycenter.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.Point
import android.util.AttributeSet
import android.view.TextureView
import kotlin.math.max
import kotlin.math.min

/** The recording page's camera and playback view: its picture fills the view, centred, undistorted. */
class SCTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr) {

    /**
     * Scales the picture of the given size (landscape, shown upright) so that it covers the view
     * without being stretched; the part outside the view is cut off equally on both sides.
     */
    fun calculateSurfaceHolderTransform(size: Point) {
        if (width == 0 || height == 0 || size.x <= 0 || size.y <= 0) return
        val pictureWidth = min(size.x, size.y).toFloat()
        val pictureHeight = max(size.x, size.y).toFloat()
        val scale = max(width / pictureWidth, height / pictureHeight)
        val matrix = Matrix()
        matrix.setScale(pictureWidth * scale / width, pictureHeight * scale / height, width / 2f, height / 2f)
        setTransform(matrix)
    }
}
