package com.cytavel.vehicle.middle.amap.navi.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet

/**
 * The navigation panels' enlarged-junction view: AMap navigation's ZoomInIntersectionView (the
 * junction of an AMapNaviCross), which also shows a junction picture handed as a bitmap (a mode
 * cross).
 */
class ZoomInIntersectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : com.amap.api.navi.view.ZoomInIntersectionView(context, attrs, defStyleAttr) {

    fun setBitMap(bitmap: Bitmap?) {
        setImageBitmap(bitmap)
    }
}
