/*
 * Wraps the banner with rounded corners, a border and a shadow, all drawn by one BorderHelper
 * built for this view. Drawing takes two passes: draw paints the shadow before the view's own
 * content, and onDraw paints the border after it, so the shadow sits below the content and the
 * border above. The radius, stroke and shadow setters hand their values to the helper. Pressed
 * changes are also passed to an optional listener.
 */
package com.cytavel.magiccube.widget.banner

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.magiccube.utils.BorderHelper
import com.cytavel.magiccube.widget.IBorder
import com.cytavel.magiccube.widget.IPressedStateChangedListener
import com.cytavel.magiccube.widget.banner.adapter.BannerAdapter

class WKBorderBanner<T : Any, BA : BannerAdapter<T, out RecyclerView.ViewHolder>> @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : Banner<T, BA>(context, attrs, defStyleAttr), IBorder {

    private val hbBorderHelper: BorderHelper = BorderHelper(context, this)
    private var pressedStateChangedListener: IPressedStateChangedListener? = null
    /**
     * The shadow is painted first so it ends up beneath everything super.draw paints. A null
     * canvas skips the shadow but is still passed to super.
     */
    override fun draw(canvas: Canvas?) {
        if (canvas != null) {
            hbBorderHelper.drawShadow(canvas)
        }
        super.draw(canvas)
    }

    /**
     * The border is painted after super.onDraw so it covers the edges of the banner's content.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null) {
            hbBorderHelper.drawBorder(canvas)
        }
    }

    override fun setDash(isDash: Boolean, lineLength: Float, spaceLength: Float) {

    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // The listener is told of each setPressed call after the base class has applied the state.
        // Nothing is called while no listener is set.
        this.pressedStateChangedListener?.onPressedChanged(pressed)
    }

    override fun setPressedStateChangedListener(listener: IPressedStateChangedListener?) {
        this.pressedStateChangedListener = listener
    }

    override fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) {
        hbBorderHelper.setRadii(lt, rt, rb, lb)
    }

    /**
     * toInt truncates toward zero, so a radius of 8.9 reaches the helper as 8.
     */
    override fun setRadius(radiusDp: Float) {
        hbBorderHelper.setRadius(radiusDp.toInt())
    }

    override fun setShadow(shadowColor: Int, shadowOffsetX: Float, shadowOffsetY: Float, shadowBlurRadius: Float) {
        // A colour of 0 is ignored, so any shadow set earlier stays in the helper unchanged.
        if (shadowColor != 0) {
            hbBorderHelper.setShadow(shadowColor, shadowOffsetX, shadowOffsetY, shadowBlurRadius)
        }
    }

    override fun setStrokeColor(color: Int) {
        hbBorderHelper.borderColor = color
    }

    override fun setStrokeWidth(width: Float) {
        hbBorderHelper.borderWidth = width
    }

    /**
     * Colour and width are set directly, but the radius goes through setRadius, so the same
     * truncation applies.
     */
    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbBorderHelper.borderColor = color
        hbBorderHelper.borderWidth = width
        setRadius(radius)
    }
}
