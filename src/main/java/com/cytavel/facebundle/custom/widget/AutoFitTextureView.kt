/*
 * Measures a TextureView to the largest rectangle of a set width-to-height ratio that fits the
 * space its parent offers. setAspectRatio stores the ratio and requests a new layout. A ratio with
 * either side zero makes the view fill the offered size.
 */
package com.cytavel.facebundle.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView

/**
 * A [TextureView] that can be adjusted to a specified aspect ratio.
 */
class AutoFitTextureView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : TextureView(context, attrs, defStyle) {

    private var ratioWidth = 0
    private var ratioHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height)
        } else {
            // Example: 1080x1920 with ratio 3:4 gives 1080 < 1440, so the view measures 1080x1440;
            // integer division truncates.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth)
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height)
            }
        }
    }

    fun setAspectRatio(width: Int, height: Int) {
        if (width < 0 || height < 0) {
            throw IllegalArgumentException("Size cannot be negative.")
        }
        // These log the previous ratio, before it is overwritten.
        Log.i("xxxx,","setAspectRatio ratioWidth is ${ratioWidth}")
        Log.i("xxxx,","setAspectRatio ratioHeight is ${ratioHeight}")
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

}
