package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.magiccube.utils.BorderHelper

/**
 * A card's list: a RecyclerView that draws the node's border over its content; with the custom touch
 * handling on (a nested scrolling list) it keeps its drags from the views around it.
 */
class BorderRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs), IBorder {

    private val borderHelper = BorderHelper(context, this)
    private var pressedStateChangedListener: IPressedStateChangedListener? = null
    private var customTouchEvent = false

    fun setEnableCustomTouchEvent(enable: Boolean) {
        customTouchEvent = enable
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (customTouchEvent && ev.actionMasked == MotionEvent.ACTION_DOWN) parent?.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        borderHelper.draw(canvas)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        pressedStateChangedListener?.onPressedChanged(pressed)
    }

    override fun setRadius(radiusDp: Float) = borderHelper.setRadius(radiusDp.toInt())

    override fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) = borderHelper.setRadii(lt, rt, rb, lb)

    override fun setStrokeColor(color: Int) = borderHelper.setBorderColor(color)

    override fun setStrokeWidth(width: Float) = borderHelper.setBorderWidth(width)

    override fun setDash(isDash: Boolean, lineLength: Float, spaceLength: Float) = borderHelper.setDash(isDash, lineLength, spaceLength)

    override fun setShadow(shadowColor: Int, shadowOffsetX: Float, shadowOffsetY: Float, shadowBlurRadius: Float) {
        // no shadow is drawn (as the other bordered views)
    }

    override fun setPressedStateChangedListener(listener: IPressedStateChangedListener?) {
        pressedStateChangedListener = listener
    }
}
