/*
 * A text view whose background and text colors follow the enabled, pressed and disabled states.
 * The values come from styled attributes and can be changed later through property setters. The
 * constructor reads colors, radii and stroke values from the HLSCTXTextView styleable by index,
 * builds three GradientDrawables into one StateListDrawable, and then builds a ColorStateList for
 * the text. The color setters repaint the existing drawables or rebuild the text color list, and
 * the corner radius applies to all three drawables. When strokeWidth is positive, onDraw draws the
 * text twice to give it an outline.
 */
package com.cytavel.map.sctx.widget

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.hellobikeatlas.R

class HLSCTXTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    //背景
    var bgColor = 0
        set(@ColorInt bgColor) {
            field = bgColor
            // During init the drawables are still null, so this step is skipped and
            // configTextViewBackground picks up the color later. After init, the enabled drawable
            // is repainted in place.
            enabledDrawable?.run {
                setColor(bgColor)
            }
        }

    //点击后背景
    var pressedBgColor = 0
        set(@ColorInt pressedBgColor) {
            field = pressedBgColor
            enabledPressedDrawable?.run {
                setColor(pressedBgColor)
            }
        }

    //禁用后背景
    var disabledBgColor = 0
        set(@ColorInt disabledBgColor) {
            field = disabledBgColor
            disabledDrawable?.run {
                setColor(disabledBgColor)
            }
        }

    //默认圆角
    var cornerRadius = 0f
        set(cornerRadius) {
            field = cornerRadius
            // This sets one uniform radius on each existing drawable; the per-corner fields are
            // not touched.
            enabledDrawable?.run {
                setCornerRadius(field)
            }
            enabledPressedDrawable?.run {
                setCornerRadius(field)
            }
            disabledDrawable?.run {
                setCornerRadius(field)
            }
        }
    /**
     * The per-corner radii are used only when cornerRadius is not above 0. They are read once in
     * init and have no setters.
     */
    private var topLeftCornerRadius = 0f
    private var topRightCornerRadius = 0f
    private var bottomLeftCornerRadius = 0f
    private var bottomRightCornerRadius = 0f

    //正常
    var txtColor = 0
        set(@ColorInt txtColor) {
            field = txtColor
            // Assigning any text color rebuilds the whole ColorStateList.
            configTextViewColors()
        }

    //点击文字按钮
    var txtPressedColor = 0
        set(@ColorInt txtPressedColor) {
            field = txtPressedColor
            configTextViewColors()
        }

    //禁用文字按钮
    var txtDisabledColor = 0
        set(@ColorInt txtDisabledColor) {
            field = txtDisabledColor
            configTextViewColors()
        }

    //描边大小
    private var strokeWidth = 0f

    //描边颜色
    private var strokeColor = Color.WHITE

    /**
     * configTextViewBackground creates these drawables and keeps them, so the color and radius
     * setters can repaint them without rebuilding the StateListDrawable.
     */
    private var enabledDrawable: GradientDrawable? = null
    private var enabledPressedDrawable: GradientDrawable? = null
    private var disabledDrawable: GradientDrawable? = null

    init {
        val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.HLSCTXTextView)
        // 下标为 R.styleable.HLSCTXTextView 中各属性的位置
        bgColor = ta.getColor(0, 0)
        pressedBgColor = ta.getColor(5, 0)
        disabledBgColor = ta.getColor(4, 0)
        // Each text color assignment runs configTextViewColors. Once txtColor is nonzero, a zero
        // pressed or disabled value read on the next lines falls back to txtColor.
        txtColor = ta.getColor(10, 0)
        txtPressedColor = ta.getColor(12, 0)
        txtDisabledColor = ta.getColor(11, 0)

        // Negative dimensions are clamped to 0, and a radius of 0 makes the per-corner radii
        // apply.
        cornerRadius = ta.getDimension(3, 0f).coerceAtLeast(0f)

        topLeftCornerRadius = ta.getDimension(8, 0f)
        topRightCornerRadius = ta.getDimension(9, 0f)
        bottomLeftCornerRadius = ta.getDimension(1, 0f)
        bottomRightCornerRadius = ta.getDimension(2, 0f)
        topLeftCornerRadius = topLeftCornerRadius.coerceAtLeast(0f)
        topRightCornerRadius = topRightCornerRadius.coerceAtLeast(0f)
        bottomLeftCornerRadius = bottomLeftCornerRadius.coerceAtLeast(0f)
        bottomRightCornerRadius = bottomRightCornerRadius.coerceAtLeast(0f)

        // A stroke width of 0 (the default) leaves onDraw to a single normal pass.
        strokeWidth = ta.getDimension(7, 0f)
        strokeColor = ta.getColor(6, Color.WHITE)
        ta.recycle()

        // The background is built only after all fields are read, because the setters above ran
        // while the drawables were still null.
        configTextViewBackground()
        configTextViewColors()
    }

    private fun configTextViewBackground() {
        // A StateListDrawable uses the first entry whose state spec matches, so the
        // enabled-unpressed, enabled-pressed and disabled entries use specs that don't overlap.
        val bgViewDrawable = StateListDrawable()
        enabledDrawable = generateBackgroundDrawable(android.R.attr.state_enabled)
        enabledPressedDrawable = generateBackgroundDrawable(android.R.attr.state_pressed)
        // A negative attribute means the state must be absent; setDrawableBgColor maps it to
        // disabledBgColor.
        disabledDrawable = generateBackgroundDrawable(-android.R.attr.state_enabled)
        // 正常
        bgViewDrawable.addState(
            intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed),
            enabledDrawable
        )
        // Pressed
        bgViewDrawable.addState(
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
            enabledPressedDrawable
        )
        // Disabled
        bgViewDrawable.addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)
        background = bgViewDrawable
    }

    private fun configTextViewColors() {
        // A color of 0 counts as unset. When txtColor is unset, the current text colors are
        // applied again as they are.
        if (txtColor != 0) {
            // Assigning the fallback runs this method again through the property setter, which
            // then sees that color as set, so the repeat call stops there.
            if (txtDisabledColor == 0) {
                txtDisabledColor = txtColor
            }
            if (txtPressedColor == 0) {
                txtPressedColor = txtColor
            }
            val colors = intArrayOf(
                txtColor,
                txtPressedColor,
                txtDisabledColor
            )
            // Row i of states pairs with colors[i], in the order normal, pressed, disabled.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
                intArrayOf(-android.R.attr.state_enabled)
            )
            setTextColor(ColorStateList(states, colors))
        } else {
            setTextColor(textColors)
        }
    }

    private fun setDrawableBgColor(gradientDrawable: GradientDrawable, state: Int) {
        val color: Int
        // The state values come from generateBackgroundDrawable; any other value falls back to
        // bgColor.
        color = when (state) {
            -android.R.attr.state_enabled -> disabledBgColor
            android.R.attr.state_enabled -> bgColor
            android.R.attr.state_pressed -> pressedBgColor
            else -> bgColor
        }
        gradientDrawable.setColor(color)
    }

    private fun generateBackgroundDrawable(state: Int): GradientDrawable {
        val bgDrawable = GradientDrawable()
        //绘制并设置圆角(默认：左上角->右上角->右下角->左下角)
        setCornerRadius(bgDrawable)
        //设置背景色
        setDrawableBgColor(bgDrawable, state)
        return bgDrawable
    }

    private fun setCornerRadius(gradientDrawable: GradientDrawable) {
        // A positive uniform radius wins over the per-corner values.
        if (cornerRadius > 0) {
            gradientDrawable.cornerRadius = cornerRadius
        } else {
            // GradientDrawable takes an x and a y radius for each corner, in the order top-left,
            // top-right, bottom-right, bottom-left. So a top-left radius of 8 with the others at 0
            // gives [8, 8, 0, 0, 0, 0, 0, 0].
            val radii = floatArrayOf(
                topLeftCornerRadius,
                topLeftCornerRadius,
                topRightCornerRadius,
                topRightCornerRadius,
                bottomRightCornerRadius,
                bottomRightCornerRadius,
                bottomLeftCornerRadius,
                bottomLeftCornerRadius
            )
            gradientDrawable.cornerRadii = radii
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (strokeWidth > 0) {
            // There are two passes. The text is first drawn as an outline in strokeColor, then the
            // paint is restored and the text is drawn again as fill on top. These setTextColor
            // calls go through the override, so the color list is rebuilt and ends with
            // the normal color it had before drawing.
            val originTextColor = if (txtColor != 0) txtColor else currentTextColor
            paint.strokeWidth = strokeWidth
            paint.isFakeBoldText = true
            paint.setShadowLayer(strokeWidth, 0f, 0f, 0)
            paint.style = Paint.Style.STROKE
            paint.color = strokeColor
            setTextColor(strokeColor)
            // A shader would override paint.color, so it is cleared for the outline pass.
            paint.shader = null
            super.onDraw(canvas)
            paint.isFakeBoldText = false
            paint.style = Paint.Style.FILL
            setTextColor(originTextColor)
            paint.strokeWidth = 0f
            paint.setShadowLayer(0f, 0f, 0f, 0)
        }
        // This runs in every case: either as the plain draw, or as the fill pass over the outline.
        super.onDraw(canvas)
    }

    fun setStrokeColor(color: Int) {
        // Neither stroke setter invalidates the view, so a change shows up on the next draw.
        strokeColor = color
    }

    fun setStrokeWidth(width: Float) {
        strokeWidth = width
    }

    override fun setTextColor(color: Int) {
        // Storing the color in txtColor goes through its setter, which replaces the single color
        // with a state list built from txtColor and the pressed and disabled colors.
        super.setTextColor(color)
        txtColor = color
    }
}
