/*
 * An AppCompatEditText that paints a border through a BorderHelper tied to this view, while
 * keeping normal text editing. As in the banner, draw runs the helper's shadow pass before the
 * content, and onDraw paints the border over the text afterwards. Touch handling is wrapped so
 * that an exception from the base class becomes a false result. Pressed changes are passed to an
 * optional listener.
 */
package com.cytavel.magiccube.widget.input

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText

import com.bun.miitmdid.R
import com.cytavel.magiccube.utils.BorderHelper
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.widget.IBorder
import com.cytavel.magiccube.widget.IPressedStateChangedListener

/**
 * The default style attribute is the edit-text style, so a view created in code without attrs
 * still gets the theme's edit-text look.
 */
class BorderEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr), IBorder {

    private var pressedStateChangedListener: IPressedStateChangedListener? = null

    private val hbBorderHelper: BorderHelper =
        BorderHelper(context, this)

    override fun draw(canvas: Canvas?) {
        if (canvas != null) {
            hbBorderHelper.drawShadow(canvas)
        }
        super.draw(canvas)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null) {
            hbBorderHelper.drawBorder(canvas)
        }
    }

    /**
     * If the base touch handling throws, the event is reported as not consumed (false) and the
     * exception goes no further.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return kotlin.runCatching {
            super.onTouchEvent(event)
        }.getOrElse {
            false
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        SafeUtils.runSafely {
            super.onWindowFocusChanged(hasWindowFocus)
        }
    }

    override fun setDash(isDash: Boolean, lineLength: Float, spaceLength: Float) {
        // The dash flag and both lengths are passed to the helper unchanged.
        hbBorderHelper.setDash(isDash, lineLength, spaceLength)
    }

    /**
     * The listener receives the new state after the base class has applied it.
     */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        this.pressedStateChangedListener?.onPressedChanged(pressed)
    }

    override fun setPressedStateChangedListener(listener: IPressedStateChangedListener?) {
        this.pressedStateChangedListener = listener
    }

    override fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) {
        hbBorderHelper.setRadii(lt, rt, rb, lb)
    }

    /**
     * The radius is truncated before the helper sees it, so 3.7 becomes 3.
     */
    override fun setRadius(radiusDp: Float) {
        hbBorderHelper.setRadius(radiusDp.toInt())
    }

    override fun setShadow(
        shadowColor: Int,
        shadowOffsetX: Float,
        shadowOffsetY: Float,
        shadowBlurRadius: Float
    ) {
        //不设置shadow
    }

    override fun setStrokeColor(color: Int) {
        hbBorderHelper.borderColor = color
    }

    override fun setStrokeWidth(width: Float) {
        hbBorderHelper.borderWidth = width
    }

    /**
     * Colour and width are set first, then the radius goes through the truncating setRadius.
     */
    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbBorderHelper.borderColor = color
        hbBorderHelper.borderWidth = width
        setRadius(radius)
    }

}
