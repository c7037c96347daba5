package com.cytavel.map.navigator.widget.trafficprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.cytavel.map.navigator.model.HLTrafficStatus

/**
 * The route's traffic as a vertical bar, the start at the bottom: each stretch in its status
 * colour over its share of the route, the part already driven grey, and the car's icon where the
 * car is.
 */
class HLTmcBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var statuses: List<HLTrafficStatus> = emptyList()
    private var totalLength = 0
    private var remaining = 0
    private var carView: ImageView? = null
    private val paint = Paint()

    /** The stretches and the route's whole length (metres). */
    fun setData(trafficStatuses: List<HLTrafficStatus>?, totalLength: Int) {
        statuses = trafficStatuses ?: emptyList()
        this.totalLength = totalLength
    }

    fun setCarView(view: ImageView?) {
        carView = view
    }

    /** The metres still to drive. */
    fun setCursorPos(remainingLength: Int) {
        remaining = remainingLength
        val total = totalLength
        carView?.let { car ->
            if (total > 0 && height > 0) {
                car.translationY = -(height * (total - remaining).coerceIn(0, total) / total.toFloat())
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val total = totalLength
        if (total <= 0 || height == 0) return
        var start = 0
        statuses.forEach { status ->
            paint.color = colorOf(status.status)
            val bottom = height - height * start / total.toFloat()
            start += status.length
            canvas.drawRect(0f, height - height * start / total.toFloat(), width.toFloat(), bottom, paint)
        }
        paint.color = Color.LTGRAY
        val driven = (total - remaining).coerceIn(0, total)
        canvas.drawRect(0f, height - height * driven / total.toFloat(), width.toFloat(), height.toFloat(), paint)
    }

    private fun colorOf(status: Int) = when (status) {
        1 -> Color.parseColor("#FF1BAC2E")
        2 -> Color.parseColor("#FFFFBA00")
        3 -> Color.parseColor("#FFF31D20")
        4 -> Color.parseColor("#FFA8090A")
        else -> Color.parseColor("#FF1A5CF2")
    }
}
