package com.cytavel.map.navigator.ride

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.maps.AMapException
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo

/**
 * The base of the ride and walk navigation screen: AMap's navigator ([aMapNavi]) with the screen on
 * its events, and the screen's map ([naviView], taken from the subclass's layout) kept in step with
 * the screen's life. AMap's navigator refuses until it has the user's privacy consent: then the
 * screen hears [onInitNaviFailure] and closes. Every navigator and map event is a no-op here.
 */
abstract class BaseActivity : AppCompatActivity(), AMapNaviListener, AMapNaviViewListener {

    lateinit var naviView: com.amap.api.navi.AMapNaviView

    lateinit var aMapNavi: AMapNavi

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navi = try {
            AMapNavi.getInstance(applicationContext)
        } catch (e: AMapException) {
            null
        }
        if (navi != null) {
            aMapNavi = navi
            aMapNavi.addAMapNaviListener(this)
            // the screen speaks its prompts with AMap's own voice (startSpeak once a route is found)
            aMapNavi.setUseInnerVoice(true)
        }
        initView()
    }

    /** Without a navigator the screen, set up by now, hears the failure (as from AMap) and closes. */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (!::aMapNavi.isInitialized) {
            onInitNaviFailure()
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (::naviView.isInitialized) naviView.onResume()
    }

    override fun onPause() {
        super.onPause()
        if (::naviView.isInitialized) naviView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::naviView.isInitialized) naviView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::naviView.isInitialized) naviView.onDestroy()
        if (::aMapNavi.isInitialized) {
            aMapNavi.stopNavi()
            aMapNavi.removeAMapNaviListener(this)
        }
    }

    /** The strength of the satellite signal (the screen shows nothing for it). */
    open fun onUpdateGpsSignalStrength(strength: Int) {}

    override fun onInitNaviFailure() {}
    override fun onInitNaviSuccess() {}
    override fun onStartNavi(type: Int) {}
    override fun onTrafficStatusUpdate() {}
    override fun onLocationChange(location: AMapNaviLocation?) {}
    override fun onGetNavigationText(type: Int, text: String?) {}
    override fun onGetNavigationText(text: String?) {}
    override fun onEndEmulatorNavi() {}
    override fun onArriveDestination() {}
    override fun onCalculateRouteFailure(errorInfo: Int) {}
    override fun onReCalculateRouteForYaw() {}
    override fun onReCalculateRouteForTrafficJam() {}
    override fun onArrivedWayPoint(index: Int) {}
    override fun onGpsOpenStatus(enabled: Boolean) {}
    override fun onNaviInfoUpdate(naviinfo: NaviInfo?) {}
    override fun updateCameraInfo(infos: Array<out AMapNaviCameraInfo>?) {}
    override fun updateIntervalCameraInfo(start: AMapNaviCameraInfo?, end: AMapNaviCameraInfo?, status: Int) {}
    override fun onServiceAreaUpdate(infos: Array<out AMapServiceAreaInfo>?) {}
    override fun showCross(cross: AMapNaviCross?) {}
    override fun hideCross() {}
    override fun showModeCross(cross: AMapModelCross?) {}
    override fun hideModeCross() {}
    override fun showLaneInfo(infos: Array<out AMapLaneInfo>?, background: ByteArray?, recommended: ByteArray?) {}
    override fun showLaneInfo(info: AMapLaneInfo?) {}
    override fun hideLaneInfo() {}
    override fun onCalculateRouteSuccess(ids: IntArray?) {}
    override fun notifyParallelRoad(type: Int) {}
    override fun OnUpdateTrafficFacility(infos: Array<out AMapNaviTrafficFacilityInfo>?) {}
    override fun OnUpdateTrafficFacility(info: AMapNaviTrafficFacilityInfo?) {}
    override fun updateAimlessModeStatistics(stat: AimLessModeStat?) {}
    override fun updateAimlessModeCongestionInfo(info: AimLessModeCongestionInfo?) {}
    override fun onPlayRing(type: Int) {}
    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult) {}
    override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {}
    override fun onNaviRouteNotify(data: AMapNaviRouteNotifyData?) {}
    override fun onGpsSignalWeak(isGpsWeak: Boolean) {}

    override fun onNaviSetting() {}
    override fun onNaviCancel() {}
    override fun onNaviBackClick(): Boolean = false
    override fun onNaviMapMode(mode: Int) {}
    override fun onNaviTurnClick() {}
    override fun onNextRoadClick() {}
    override fun onScanViewButtonClick() {}
    override fun onLockMap(isLock: Boolean) {}
    override fun onNaviViewLoaded() {}
    override fun onMapTypeChanged(type: Int) {}
    override fun onNaviViewShowMode(showMode: Int) {}
}
