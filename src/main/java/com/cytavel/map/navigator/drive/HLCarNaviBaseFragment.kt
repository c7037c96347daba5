/*
 * Base navigation fragment that implements NaviView with every callback left empty and getMap
 * returning null. The hosting activity can therefore forward calls safely, and subclasses override
 * only what they need.
 */
package com.cytavel.map.navigator.drive

import android.graphics.Bitmap
import android.graphics.Rect

import androidx.fragment.app.Fragment

import com.amap.api.maps.AMap
import com.cytavel.map.navigator.listener.NaviView
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.NaviOverviewOption

open class HLCarNaviBaseFragment : Fragment(), NaviView{

    companion object {
        /**
         * Intent extra key under which HLCarNaviBaseActivity reads its HLNaviParams.
         */
        const val EXTRA_NAVI_PARAMS = "navi_params"
    }

    /**
     * Created on first access through either the property or getVehicleNaviViewMode; later calls
     * return the same instance.
     */
    val mVehicleNaviViewMode by lazy { VehicleNaviViewMode() }

    fun getVehicleNaviViewMode(): VehicleNaviViewMode = mVehicleNaviViewMode

    override fun setNaviParams(params: HLNaviParams) {

    }

    override fun updateStatus(status: Int?) {
    }

    override fun showInfo(businessInfo: String) {
    }

    override fun getMap(): AMap? {
        // Without an override, HLCarNaviBaseActivity.getMap also yields null.
        return null
    }

    /**
     * Not part of NaviView; open so that subclasses can release their own resources.
     */
    open fun releaseResources() {

    }

    override fun startNavi() {

    }

    override fun showOverview(overviewOption: NaviOverviewOption) {
    }

    override fun stopNavi() {
    }

    override fun pauseNavi() {
    }

    override fun setOverviewEnabled(enabled: Boolean) {

    }

    override fun showNotice(notice: String?, mute: Boolean, disconnect: Boolean, keepAlive: Int) {

    }
    override fun showBitmap(bitmap: Bitmap) {

    }

    override fun showTurnIcon(bitmap: Bitmap) {

    }


    override fun showLaneIcon(bitmap: Bitmap) {
    }


    override fun setNightMode(nightMode: Boolean) {

    }


    override fun setRect(rect: android.graphics.Rect) {

    }


}
