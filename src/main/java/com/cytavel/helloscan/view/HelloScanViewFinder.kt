package com.cytavel.helloscan.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import com.cytavel.helloscan.ScanResult
import com.cytavel.scancode.view.ViewfinderView

/** HelloScanView's finder: the whole screen is the scan area; read codes marked where they are. */
class HelloScanViewFinder @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewfinderView(context, attrs) {

    init {
        enableFullScreen(true)
    }

    fun setDrawLaserEnable(enable: Boolean) {
        laserEnabled = enable
    }

    fun drawResultPoints(bitmap: Bitmap, width: Float, height: Float, results: List<ScanResult>) {
        val w = this.width.coerceAtLeast(1).toFloat()
        val h = this.height.coerceAtLeast(1).toFloat()
        drawResultPoints(bitmap, width.toInt(), height.toInt(), results.map {
            val box = it.borderRect
            com.cytavel.scancode.entity.ScanResult(it.value, (box?.exactCenterX() ?: w / 2) / w, (box?.exactCenterY() ?: h / 2) / h)
        })
    }

    // the helloscan listener: inside this class the short name is the finder's own nested one
    fun setResultClickListener(listener: com.cytavel.helloscan.ResultClickListener) {
        setResultClickListener(ViewfinderView.ResultClickListener { listener.onResultClick(it) })
    }
}
