package com.cytavel.map.navigator.widget.drivewayview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.cytavel.map.navigator.model.HLLaneInfo

/**
 * The lanes of the next junction, one box a lane side by side: the lanes the navigator
 * recommends (a front-lane action other than 255) in blue, the others grey.
 */
class HLDriveWayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var recommended = BooleanArray(0)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val box = RectF()

    fun loadDriveWayBitmap(laneInfo: HLLaneInfo) {
        val lanes = laneInfo.laneInfo
        val front = lanes.frontLane
        recommended = BooleanArray(lanes.laneCount) { i ->
            front != null && i < front.size && front[i] != 255
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (recommended.isEmpty() || width == 0) return
        val laneWidth = width.toFloat() / recommended.size
        recommended.forEachIndexed { i, on ->
            paint.color = if (on) Color.parseColor("#FF0B82F1") else Color.GRAY
            box.set(i * laneWidth + 2, 2f, (i + 1) * laneWidth - 2, height - 2f)
            canvas.drawRoundRect(box, 6f, 6f, paint)
        }
    }
}
