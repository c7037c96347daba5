package com.cytavel.swipecaptcha.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The slide captcha: the background picture with its gap, the piece at the gap's height, and a
 * bar under them; dragging the bar moves the piece, letting go reports how far it went (in the
 * picture's pixels) and how long the slide took. A tap on the picture asks for a new one.
 */
class SwipeCaptchaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private var slice: Bitmap? = null
    private var background: Bitmap? = null
    private var targetY = 0
    private var offsetX = 0f
    private var dragging = false
    private var downX = 0f
    private var startTime = 0L
    private var error: String? = null
    private var captchaCallback: ((offset: Int, time: Long) -> Unit)? = null
    private var refreshListener: (() -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val barHeight = 40 * resources.displayMetrics.density

    fun setBitmap(slice: Bitmap, background: Bitmap) {
        this.slice = slice
        this.background = background
        requestLayout()
        invalidate()
    }

    /** A new round: the piece at the gap's height [targetY], back at the start. */
    fun createCaptcha(targetY: Int) {
        this.targetY = targetY
        offsetX = 0f
        invalidate()
    }

    fun setOnCaptchaCallback(callback: (offset: Int, time: Long) -> Unit) {
        captchaCallback = callback
    }

    fun setOnRefreshClickListener(listener: () -> Unit) {
        refreshListener = listener
    }

    fun showErrorView(msg: String) {
        error = msg
        offsetX = 0f
        invalidate()
    }

    /** Picture pixels per view pixel. */
    private fun scale(): Float {
        val bg = background ?: return 1f
        return if (width > 0) bg.width.toFloat() / width else 1f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val bg = background
        val picture = if (bg == null || bg.width == 0) 0f else w * bg.height.toFloat() / bg.width
        setMeasuredDimension(w, (picture + barHeight).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        val s = scale()
        val pictureHeight = height - barHeight
        background?.let { canvas.drawBitmap(it, null, RectF(0f, 0f, width.toFloat(), pictureHeight), paint) }
        slice?.let {
            val top = targetY / s
            canvas.drawBitmap(it, null, RectF(offsetX, top, offsetX + it.width / s, top + it.height / s), paint)
        }
        paint.color = if (error == null) Color.parseColor("#E0E0E0") else Color.parseColor("#FFCDD2")
        canvas.drawRect(0f, pictureHeight, width.toFloat(), height.toFloat(), paint)
        paint.color = Color.parseColor("#1E88E5")
        canvas.drawRect(offsetX, pictureHeight, offsetX + barHeight, height.toFloat(), paint)
        error?.let {
            paint.color = Color.parseColor("#B71C1C")
            paint.textSize = barHeight / 3
            val bounds = Rect()
            paint.getTextBounds(it, 0, it.length, bounds)
            canvas.drawText(it, barHeight * 1.5f, pictureHeight + (barHeight + bounds.height()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val pictureHeight = height - barHeight
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (event.y < pictureHeight) {
                    refreshListener?.invoke()
                    return true
                }
                dragging = true
                downX = event.x - offsetX
                startTime = SystemClock.uptimeMillis()
                error = null
            }
            MotionEvent.ACTION_MOVE -> if (dragging) {
                val maxX = width - (slice?.width ?: 0) / scale()
                offsetX = (event.x - downX).coerceIn(0f, maxOf(0f, maxX))
                invalidate()
            }
            MotionEvent.ACTION_UP -> if (dragging) {
                dragging = false
                captchaCallback?.invoke(Math.round(offsetX * scale()), SystemClock.uptimeMillis() - startTime)
            }
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
                offsetX = 0f
                invalidate()
            }
        }
        return true
    }
}
