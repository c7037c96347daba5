/*
 * Restyles the AMap navigation zoom control as it is built: a drawable background replaces the
 * view's own, and both zoom buttons are set to 44dp square with transparent fills so that
 * background shows through.
 */
package com.cytavel.map.navigator.utils

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.amap.api.navi.view.ZoomButtonView
import com.cytavel.rentcar.R

internal class HelloZoomButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ZoomButtonView(context, attrs, defStyleAttr){
    init {
        background = ContextCompat.getDrawable(context, R.drawable.navi_zoom_bg)
        try {
            // The dp value is converted to pixels with DensityUtils, and a null button or null
            // layout params skips that assignment.
            zoomOutBtn?.layoutParams?.width = DensityUtils.dpToPx(context, 44F)
            zoomOutBtn?.layoutParams?.height = DensityUtils.dpToPx(context, 44F)
            zoomInBtn?.layoutParams?.width = DensityUtils.dpToPx(context, 44F)
            zoomInBtn?.layoutParams?.height = DensityUtils.dpToPx(context, 44F)
            zoomOutBtn?.setBackgroundColor(Color.TRANSPARENT)
            zoomInBtn?.setBackgroundColor(Color.TRANSPARENT)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
