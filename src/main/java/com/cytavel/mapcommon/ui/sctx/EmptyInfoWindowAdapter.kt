/*
 * Marker info window adapter that supplies no custom view, since both the window and its contents
 * return null.
 */
package com.cytavel.mapcommon.ui.sctx

import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker

/**
 * 信息窗口适配器，窗口与内容视图均返回 null。
 */
internal class EmptyInfoWindowAdapter : AMap.InfoWindowAdapter {
    override fun getInfoWindow(marker: Marker): View? = null
    override fun getInfoContents(marker: Marker): View? = null
}
