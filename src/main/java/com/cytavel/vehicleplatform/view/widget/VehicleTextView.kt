/*
 * Draws a text view whose background and text color change with the enabled and pressed states,
 * with either one corner radius or four separate ones, plus an optional outline around the glyphs.
 * The constructor reads the attributes, then builds three GradientDrawables into a
 * StateListDrawable and one ColorStateList. The public color and radius setters later patch those
 * same drawables in place. When a stroke width is set, onDraw paints an outline pass before the
 * normal fill pass.
 */
package com.cytavel.vehicleplatform.view.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.hellobikeatlas.R
import kotlin.math.max

/**
 * @description: Vehicle的Textview，支持圆角单独设置，不同状态不同颜色，描边
 */
class VehicleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The value is always stored, but the live drawable is only recolored once
     * configTextViewBackground has built it, so during init the background color setters just
     * record values.
     */
    var bgColor = 0
        set(value) {
            field = value
            enabledDrawable?.setColor(value)
        }

    var pressedBgColor = 0
        set(value) {
            field = value
            enabledPressedDrawable?.setColor(value)
        }

    var disabledBgColor = 0
        set(value) {
            field = value
            disabledDrawable?.setColor(value)
        }

    /**
     * Applies one uniform radius to all three state drawables and replaces any per-corner radii
     * they were built with; the per-corner values are only used when the drawables are built with
     * cornerRadius at 0 or below.
     */
    var cornerRadius = 0f
        set(value) {
            field = value
            enabledDrawable?.cornerRadius = value
            enabledPressedDrawable?.cornerRadius = cornerRadius
            disabledDrawable?.cornerRadius = cornerRadius
        }
    private var topLeftCornerRadius = 0f
    private var topRightCornerRadius = 0f
    private var bottomLeftCornerRadius = 0f
    private var bottomRightCornerRadius = 0f
    private var strokeWidth = 0f
    /**
     * The outline is opaque white unless the attributes or setStrokeColor give another color.
     */
    private var strokeColor = 0xffffffff.toInt()
    private var enabledDrawable: GradientDrawable? = null
    private var enabledPressedDrawable: GradientDrawable? = null
    private var disabledDrawable: GradientDrawable? = null

    /**
     * For the three text colors, 0 means unset: a 0 pressed or disabled color is replaced with
     * txtColor, and a 0 txtColor keeps the XML colors, so fully transparent cannot be chosen here.
     */
    var txtColor = 0
        set(value) {
            field = value
            configTextViewColors()
        }

    var txtPressedColor = 0
        set(value) {
            field = value
            configTextViewColors()
        }

    var txtDisabledColor = 0
        set(value) {
            field = value
            configTextViewColors()
        }

    init {
        // Attributes are read by index from the styleable array, and max clamps negative
        // dimensions to 0. No drawable exists yet, so the setters only store these values.
        val arr = context.obtainStyledAttributes(attrs, R.styleable.VehicleTextView)
        bgColor = arr.getColor(0, 0)
        pressedBgColor = arr.getColor(5, 0)
        disabledBgColor = arr.getColor(4, 0)
        txtColor = arr.getColor(10, 0)
        txtPressedColor = arr.getColor(12, 0)
        txtDisabledColor = arr.getColor(11, 0)
        cornerRadius = max(arr.getDimension(3, 0f), 0f)
        topLeftCornerRadius = max(arr.getDimension(8, 0f), 0f)
        topRightCornerRadius = max(arr.getDimension(9, 0f), 0f)
        bottomLeftCornerRadius = max(arr.getDimension(1, 0f), 0f)
        bottomRightCornerRadius = max(arr.getDimension(2, 0f), 0f)
        strokeWidth = arr.getDimension(7, 0f)
        strokeColor = arr.getColor(6, 0xffffffff.toInt())
        arr.recycle()

        // 配置背景色
        configTextViewBackground()

        // 配置字体色
        configTextViewColors()
    }

    /**
     * This must run after all attributes are read, because each drawable copies the colors and
     * radii current at build time.
     */
    private fun configTextViewBackground() {
        val backDrawable = StateListDrawable()
        enabledDrawable = generateBackgroundDrawable(android.R.attr.state_enabled)
        enabledPressedDrawable = generateBackgroundDrawable(android.R.attr.state_pressed)
        disabledDrawable = generateBackgroundDrawable(-android.R.attr.state_enabled)
        // The state list picks the first entry whose states all hold, and a minus sign means the
        // state must be absent, so pressed is ignored while disabled.
        backDrawable.addState(intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed), enabledDrawable)
        backDrawable.addState(intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed), enabledPressedDrawable)
        backDrawable.addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)
        background = backDrawable
    }

    /**
     * 设置文字颜色
     */
    private fun configTextViewColors() {
        // Fallbacks go through the property setters, which call this method again. For example,
        // setting txtColor to red with the others at 0 fills the disabled color, whose nested call
        // fills the pressed color, so all three states end up red. Nonzero pressed or disabled
        // values, including earlier fallbacks, are kept when txtColor changes later.
        if (txtColor != 0) {
            if (txtDisabledColor == 0) {
                txtDisabledColor = txtColor
            }
            if (txtPressedColor == 0) {
                txtPressedColor = txtColor
            }
            val colorList = ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed),
                            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
                            intArrayOf(-android.R.attr.state_enabled)),
                    intArrayOf(txtColor, txtPressedColor, txtDisabledColor))
            setTextColor(colorList)
        } else {
            //xml中设置的文字颜色，直接给父类设置
            val colorList = textColors
            setTextColor(colorList)
        }
    }

    private fun generateBackgroundDrawable(state: Int): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        setCornerRadius(gradientDrawable)
        setDrawableBgColor(gradientDrawable, state)
        return gradientDrawable
    }

    private fun setCornerRadius(gradientDrawable: GradientDrawable) {
        // A positive cornerRadius wins. Otherwise cornerRadii takes x/y pairs clockwise from
        // top-left, so top-left 8 with the rest 0 gives {8,8,0,0,0,0,0,0} and rounds only that
        // corner.
        if (cornerRadius <= 0) {
            gradientDrawable.cornerRadii = floatArrayOf(topLeftCornerRadius, topLeftCornerRadius,
                    topRightCornerRadius, topRightCornerRadius,
                    bottomRightCornerRadius, bottomRightCornerRadius,
                    bottomLeftCornerRadius, bottomLeftCornerRadius)
        } else {
            gradientDrawable.cornerRadius = cornerRadius
        }
    }

    private fun setDrawableBgColor(gradientDrawable: GradientDrawable, state: Int) {
        // The state argument only chooses the fill color, and any value not listed falls back to
        // bgColor.
        when (state) {
            android.R.attr.state_pressed -> gradientDrawable.setColor(pressedBgColor)
            android.R.attr.state_enabled -> gradientDrawable.setColor(bgColor)
            -android.R.attr.state_enabled -> gradientDrawable.setColor(disabledBgColor)
            else -> gradientDrawable.setColor(bgColor)
        }
    }

    /**
     * With a positive strokeWidth the text is drawn twice: first as a fake-bold STROKE outline in
     * strokeColor, then the paint is reset to FILL with the saved colors and drawn again on top.
     */
    override fun onDraw(canvas: Canvas) {
        //对字体进行描边加粗
        if (strokeWidth > 0) {
            // Saved so the fill pass can restore the state color list after the outline.
            val textColor = textColors

            paint.strokeWidth = strokeWidth
            paint.isFakeBoldText = true
            paint.setShadowLayer(strokeWidth, 0f, 0f, 0)
            paint.style = Paint.Style.STROKE

            //描边的颜色
            paint.color = strokeColor
            // This calls the super overload so the overridden setTextColor does not write
            // strokeColor into txtColor.
            super.setTextColor(strokeColor)
            val myShader: Shader? = null
            // Clearing any shader makes the outline use the solid stroke color.
            paint.shader = myShader

            //描边
            super.onDraw(canvas)
            paint.isFakeBoldText = false
            paint.style = Paint.Style.FILL
            // The ColorStateList overload is not overridden here, so restoring the colors leaves
            // txtColor untouched.
            this.setTextColor(textColor)
            paint.strokeWidth = 0f
            paint.setShadowLayer(0f, 0f, 0f, 0)
        }
        super.onDraw(canvas)
    }

    /**
     * Neither stroke setter invalidates the view, so a new value shows on the next draw.
     */
    fun setStrokeColor(@ColorInt color: Int) {
        strokeColor = color
    }

    fun setStrokeWidth(width: Float) {
        strokeWidth = width
    }

    /**
     * This also goes through txtColor's setter, which rebuilds the state color list with this
     * color as the enabled color.
     */
    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        txtColor = color
    }
}
