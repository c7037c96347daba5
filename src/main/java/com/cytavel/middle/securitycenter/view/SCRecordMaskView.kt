package com.cytavel.middle.securitycenter.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The mask over the recording page's camera: before the camera runs the picture is darkened
 * whole; while previewing and recording, all but the frame the plate is filmed in (outlined);
 * during playback nothing is drawn.
 */
class SCRecordMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private enum class State { DEFAULT, PREVIEW, PLAYING }

    private var state = State.DEFAULT
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(153, 0, 0, 0) }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private val frame = RectF()
    private val path = Path()

    fun showDefault() = setState(State.DEFAULT)

    fun showPreview() = setState(State.PREVIEW)

    fun showPlaying() = setState(State.PLAYING)

    private fun setState(newState: State) {
        state = newState
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        when (state) {
            State.DEFAULT -> canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
            State.PREVIEW -> {
                // a frame of the middle of the view, 4:3, with rounded corners
                val frameWidth = width * 0.84f
                val frameHeight = frameWidth * 3 / 4
                val left = (width - frameWidth) / 2
                val top = (height - frameHeight) / 2
                frame.set(left, top, left + frameWidth, top + frameHeight)
                val radius = 8 * resources.displayMetrics.density
                path.reset()
                path.fillType = Path.FillType.EVEN_ODD
                path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
                path.addRoundRect(frame, radius, radius, Path.Direction.CW)
                canvas.drawPath(path, maskPaint)
                canvas.drawRoundRect(frame, radius, radius, framePaint)
            }
            State.PLAYING -> Unit
        }
    }
}
