package com.cytavel.map.navigator.listener

import android.graphics.Bitmap
import android.graphics.Rect
import com.amap.api.maps.AMap
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.NaviOverviewOption

/** The navigation screen as its activity drives it. */
interface NaviView {
    fun setNaviParams(params: HLNaviParams)
    fun updateStatus(status: Int?)
    fun showInfo(businessInfo: String)
    fun getMap(): AMap?
    fun startNavi()
    fun stopNavi()
    fun pauseNavi()
    fun showOverview(overviewOption: NaviOverviewOption)
    fun setOverviewEnabled(enabled: Boolean)
    /** Speaks [notice]: stop what is playing first, clear the queue, the kind of notice. */
    fun showNotice(notice: String?, mute: Boolean = false, disconnect: Boolean = false, keepAlive: Int = 2)
    fun showBitmap(bitmap: Bitmap)
    fun showTurnIcon(bitmap: Bitmap)
    fun showLaneIcon(bitmap: Bitmap)
    fun setNightMode(nightMode: Boolean)
    fun setRect(rect: Rect)
    fun updateBottomMargin(margin: Int?) {}
}
