package com.cytavel.facebundle.custom.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/**
 * Holds the camera preview and clips it to a rounded rectangle; setRadius(height / 2) makes the
 * round face window of the recording screens.
 */
class RoundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var radius = 0

    init {
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
    }

    fun setRadius(radius: Int) {
        this.radius = radius
        invalidateOutline()
    }
}
