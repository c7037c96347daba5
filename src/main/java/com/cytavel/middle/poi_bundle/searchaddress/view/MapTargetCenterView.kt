package com.cytavel.middle.poi_bundle.searchaddress.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * The pin in the map's centre with the info window above it; the pin bounces while the map moves
 * (no file holds this view; SearchAddrMapActivity calls these members).
 */
class MapTargetCenterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val pinSize = (24 * resources.displayMetrics.density).toInt()
    private val pin = object : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(2, 120, 255) }
        override fun onDraw(canvas: Canvas) {
            canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint)
        }
    }
    private var animator: ValueAnimator? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(pin, LayoutParams(pinSize, pinSize))
    }

    fun initTopInfoView(view: View) {
        addView(view, 0, LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    fun startAnim() {
        closeAnim()
        animator = ValueAnimator.ofFloat(0f, -pinSize / 2f, 0f).apply {
            duration = 600
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { pin.translationY = it.animatedValue as Float }
            start()
        }
    }

    fun startAnimForTime(time: Long) {
        startAnim()
        postDelayed({ closeAnim() }, time)
    }

    fun closeAnim() {
        animator?.cancel()
        animator = null
        pin.translationY = 0f
    }
}
