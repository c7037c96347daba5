package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.magiccube.utils.BorderHelper

/** A card's text view that draws the node's border (radii in dp, stroke, dash) over its content. */
open class BorderTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs), IBorder {

    private val borderHelper = BorderHelper(context, this)
    private var pressedStateChangedListener: IPressedStateChangedListener? = null
    private var needForceEventToParent = false

    /** Whether touches go on to the card around the text instead of the text's own links. */
    fun setNeedForceEventToParent(need: Boolean) {
        needForceEventToParent = need
    }

    /** The text's links answer taps. */
    fun setMovementMethodDefault() {
        movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = !needForceEventToParent && super.onTouchEvent(event)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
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

    override fun requestLayout() {
        super.requestLayout()
        (parent as? IParent)?.markDirty(this)
    }
}
