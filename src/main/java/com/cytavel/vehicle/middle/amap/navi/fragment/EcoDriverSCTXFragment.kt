/*
 * Hosts a navigation map view with a custom overlay layered on top. It relays events from the
 * shared AMapNavi instance to that overlay and hands spoken guidance to TtsService.
 * onActivityCreated wires everything in order: it finds the navi view and forwards the lifecycle
 * to it, creates the model-cross overlay on its map, builds the view options, creates the handler,
 * binds views, registers the navigation listener and positions the camera. Mode changes reported
 * by the navi view pass through NaviHandler, which toggles the overlay and the naviShown flag;
 * that flag, together with broadcastActive, decides how guidance text is spoken. Calls that go
 * through routeManager are skipped while it is null.
 */
package com.cytavel.vehicle.middle.amap.navi.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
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
import com.amap.api.navi.view.AMapModeCrossOverlay
import com.amap.api.navi.view.OverviewButtonView
import com.amap.sctx.DriverRouteManager
import com.amap.sctx.RouteOverlayOptions
import com.amap.sctx.SCTXNaviView
import com.amap.sctx.SCTXNaviViewListener
import com.amap.sctx.SCTXNaviViewOptions
import com.cytavel.mapbundle.base.AMapNaviProvider
import com.cytavel.mapbundle.BundleManager
import com.cytavel.rentcar.R
import com.cytavel.vehicle.middle.amap.navi.constant.NaviModeConstants
import com.cytavel.vehicle.middle.amap.navi.custom.EcoDriverSCTXCustomView
import com.cytavel.vehicle.middle.amap.navi.util.DensityUtils
import com.cytavel.vehicle.middle.amap.navi.util.MapStyleUtils
import com.cytavel.vehicle.middle.amap.navi.util.RouteOverlayOptionsFactory
import com.cytavel.vehicle.middle.amap.navi.view.TrafficProgressBar
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TtsService
import java.lang.ref.WeakReference

class EcoDriverSCTXFragment : Fragment() {

    private var naviView: SCTXNaviView? = null
    private var sctxTag: String? = null
    private var routeManager: DriverRouteManager? = null
    /**
     * Last order stage (1 to 4) sent to routeManager; it is only updated when routeManager is
     * non-null.
     */
    private var orderState: Int = 0

    private var customView: EcoDriverSCTXCustomView? = null

    private var naviOptions: SCTXNaviViewOptions? = null
    private var amapNavi: AMapNavi? = null
    private var naviHandler: NaviHandler? = null
    private var exitCallback: (() -> Unit)? = null
    private var closeCallback: (() -> Unit)? = null
    private var mapLoadedListener: AMap.OnMapLoadedListener? = null
    private var zoomCallback: ((Float, Long) -> Unit)? = null
    /**
     * True while the handler last reported navigation mode; onGetNavigationText reads it to choose
     * whether and how to speak.
     */
    private var naviShown = false
    /**
     * True when the last mode given to setBroadcastMode equals the mute mode; it silences speech
     * only while naviShown is true.
     */
    private var broadcastActive = false

    private var settingClickListener: View.OnClickListener? = null

    private var modeChangeCallback: ((Int, String) -> Unit)? = null

    private var modeCrossOverlay: AMapModeCrossOverlay? = null

    private var routeOverlayOptions: RouteOverlayOptions? = null

    /**
     * Of these view callbacks only onViewModeChange acts; the rest just log.
     */
    private val naviViewListener = object : SCTXNaviViewListener {

        override fun onNaviAngleModeChanged(naviAngleMode: SCTXNaviViewOptions.NaviAngleMode) {
            Log.e(
                TAG,
                "onNaviAngleModeChanged===> " + naviAngleMode.name
            )
        }

        override fun onNaviViewMapModeChanged(mapMode: SCTXNaviViewOptions.NaviViewMapMode) {
            Log.e(
                TAG,
                "onNaviViewMapModeChanged===> " + mapMode.name
            )
        }

        override fun onNaviBackClick(): Boolean {
            Log.e(TAG, "onNaviBackClick===> ")
            return false
        }

        override fun onNaviSettingClick() {
            Log.e(TAG, "onNaviSettingClick===> ")
        }

        override fun onSCTXNaviViewLoaded() {
            Log.e(TAG, "onSCTXNaviViewLoaded===> ")
        }

        override fun onViewModeChange(errorCode: Int, currentMode: Int) {
            // Error code 0 means the switch succeeded; the new mode is posted to naviHandler, so
            // the visibility change runs later on the handler's looper, not inside this callback.
            if (errorCode == 0) {
                val handler = naviHandler
                if (handler != null) {
                    // Any mode other than NAVI_MODE, including unexpected values, is treated as
                    // overview and hides the overlay.
                    if (currentMode == NAVI_MODE) {
                        handler.sendEmptyMessage(NAVI_MODE)
                    } else {
                        handler.sendEmptyMessage(OVERVIEW_MODE)
                    }
                }
                Log.e(TAG, "视图模式切换成功，切换后的模式：$currentMode")
            } else {
                Log.e(TAG, "视图模式切换失败，错误码：$errorCode")
            }
        }

        override fun onOverviewButtonClick() {
            Log.e(TAG, "onOverviewButtonClick===> ")
        }

        override fun onNaviViewShowMode(showMode: Int) {
            Log.e(TAG, "onNaviViewShowMode===> " + showMode)
        }

    }


    /**
     * Always true, so setCustomViewVisible(true) always shows the overlay and showNavi turns the
     * default SDK layout off.
     */
    private val defaultLayoutEnabled = true
    private var defaultOrigin = LatLng(39.98964, 116.479907)
    private var defaultDestination = LatLng(39.971864, 116.318945)

    /**
     * Registered on amapNavi in onActivityCreated; most callbacks are empty, and the ones that act
     * use customView!!, so they rely on bindViews having found the overlay.
     */
    private val aMapNaviListener: AMapNaviListener = object : AMapNaviListener {


        override fun onInitNaviFailure() {

        }

        override fun onInitNaviSuccess() {

        }

        override fun onStartNavi(type: Int) {

        }


        override fun onGpsOpenStatus(enabled: Boolean) {
        }


        override fun onNaviInfoUpdate(naviinfo: NaviInfo) {
            customView!!.onNaviInfoUpdate(naviinfo, amapNavi!!)
        }


        override fun onServiceAreaUpdate(infoArray: Array<AMapServiceAreaInfo>) {

        }


        override fun showCross(aMapNaviCross: AMapNaviCross) {
            Log.e(TAG, "showCross===>")
            customView!!.showCross(aMapNaviCross)
        }

        override fun hideCross() {
            Log.e(TAG, "hideCross===>")
            customView!!.hideCross(amapNavi!!)
        }


        override fun onGetNavigationText(type: Int, text: String) {

        }

        override fun onGetNavigationText(text: String) {
            // Nothing is spoken without a context. For example, with naviShown true and
            // broadcastActive false, the text goes out with last argument 1; with naviShown true
            // and broadcastActive true, it is dropped; with naviShown false, it goes out with
            // argument 0 even when muted.
            context?.let {
                if (naviShown) {
                    if (broadcastActive) {
                        return
                    }
                    TtsService.speak(it, TtsMsg(text, priority = "high"), 1)
                } else {
                    TtsService.speak(it, TtsMsg(text, priority = "high"), 0)
                }
            }
        }

        override fun onEndEmulatorNavi() {

        }

        override fun onArriveDestination() {

        }


        override fun onCalculateRouteSuccess(routeResult: AMapCalcRouteResult) {

        }

        override fun onCalculateRouteFailure(routeResult: AMapCalcRouteResult) {

        }

        override fun onReCalculateRouteForYaw() {

        }

        override fun onReCalculateRouteForTrafficJam() {

        }

        override fun onArrivedWayPoint(wayID: Int) {

        }

        override fun onGpsSignalWeak(weak: Boolean) {

        }

        /**
         * 当停车导航状态发生变化时的回调，此函数为选用<br>
         *
         * @param aimLessModeStat 停车导航统计信息
         */
        override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat) {

        }

        /**
         * 当停车导航状态发生变化时的回调，此函数为选用<br>
         *
         * @param aimLessModeCongestionInfo 停车导航拥堵统计信息
         */
        override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo) {

        }


        override fun onPlayRing(type: Int) {

        }

        override fun onCalculateRouteSuccess(routeIds: IntArray) {

        }

        override fun onCalculateRouteFailure(errorInfo: Int) {

        }

        override fun notifyParallelRoad(parallelRoadType: Int) {

        }


        /**
         * 位置信息回调
         */
        override fun onLocationChange(location: AMapNaviLocation) {
            val naviView = amapNavi

        }

        override fun showLaneInfo(laneInfos: Array<AMapLaneInfo>, laneBackgroundInfo: ByteArray, laneRecommendedInfo: ByteArray) {

        }

        override fun showLaneInfo(laneInfo: AMapLaneInfo) {
            customView!!.showLaneInfo(laneInfo)
        }

        override fun hideLaneInfo() {
            customView!!.hideLaneInfo()
        }

        override fun onNaviRouteNotify(notifyData: AMapNaviRouteNotifyData) {

        }

        override fun showModeCross(modelCross: AMapModelCross) {
            Log.e(TAG, "showModeCross===>")
            try {
                // The bitmap arrives in a callback and is shown only when status is 0; any
                // exception is printed and no cross image is shown for this event.
                modeCrossOverlay!!.createModelCrossBitMap(modelCross.picBuf1) { bitmap, status ->
                    // a bitmap starting with an opaque black pixel is not shown
                    if (status == 0 && "-16777216" != bitmap.getPixel(0, 0).toString()) {
                        customView!!.showModeCross(bitmap)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        override fun hideModeCross() {
            Log.e(TAG, "hideModeCross===>")
            customView!!.hideModeCross(amapNavi!!)
        }

        override fun updateCameraInfo(infoArray: Array<AMapNaviCameraInfo>) {
        }

        override fun updateIntervalCameraInfo(startCameraInfo: AMapNaviCameraInfo, endCameraInfo: AMapNaviCameraInfo, status: Int) {

        }


        override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo: AMapNaviTrafficFacilityInfo?) {

        }

        override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfos: Array<AMapNaviTrafficFacilityInfo>?) {

        }

        override fun onTrafficStatusUpdate() {

        }

    }

    /**
     * Builds the options from the factory with the given margins and returns them; the
     * routeOverlayOptions field is left untouched.
     */
    fun createRouteOverlayOptions(left: Int, top: Int, right: Int, bottom: Int): RouteOverlayOptions {
        return RouteOverlayOptionsFactory.create(activity?.applicationContext).apply { margin(left, top, right, bottom) }
    }

    private fun setupMap() {
        naviView?.let {
            // mapLoadedListener is read when the map finishes loading, so setMapLoadedListener
            // still takes effect if called after setup.
            it.map?.setOnMapLoadedListener { mapLoadedListener?.onMapLoaded() }
            val location: LatLng? = BundleManager.getInstance().getCurrentLatLng()
            // With a known location the camera centers on it at zoom 12; without one it keeps the
            // current center and only zooms to 12.
            location?.let { mark ->
                it.map?.animateCamera(CameraUpdateFactory.newLatLngZoom(mark, 12f))
            }
            if (location == null) {
                it.map?.animateCamera(CameraUpdateFactory.zoomTo(12f))
            }
            it.map?.let { map -> MapStyleUtils.applyMapStyle(map) }
        }
    }

    private fun bindViews() {
        customView = view?.findViewById(R.id.layout_custom_navi)
        val viewClose: View? = view?.findViewById(R.id.navi_icon_close)
        viewClose?.let {
            // closeCallback is read at click time, so it may be set before or after binding.
            viewClose.setOnClickListener { closeCallback?.invoke() }
        }
        naviView?.let {
            // The overlay's overview button becomes the navi view's overview button, so it depends
            // on customView being found first.
            it.setLazyOverviewButtonView(customView?.findViewById<OverviewButtonView>(R.id.overviewButton))
            it.setSCTXNaviViewListener(naviViewListener)
        }
        // settingClickListener is read once here, so it must be set before onActivityCreated; the
        // !! requires the layout to contain ll_navi_setting.
        view?.findViewById<LinearLayout>(R.id.ll_navi_setting)!!.setOnClickListener(settingClickListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must come before everything below: the map getter, bindViews and setupMap all read
        // naviView and skip their work when it is null.
        naviView = view?.findViewById(R.id.sctxnavi)
        naviView?.onCreate(savedInstanceState)
        context?.let { modeCrossOverlay = AMapModeCrossOverlay(it, map) }

        // These options are only built here; they reach the view when applyOptions or showNavi
        // passes them on, and the setters below edit this same object.
        naviOptions = SCTXNaviViewOptions().apply {
            this.setShowDefaultNaviLayout(true)
            this.setShowTrafficButton(false)
            this.naviViewMapMode = SCTXNaviViewOptions.NaviViewMapMode.DAY
        }
        naviHandler = NaviHandler(this)
        bindViews()

        amapNavi = AMapNaviProvider.getAMapNavi(activity?.applicationContext)
        // The SDK's own voice is turned off so guidance text comes back through
        // onGetNavigationText and is spoken by TtsService.
        amapNavi?.setUseInnerVoice(false, true)
        amapNavi?.addAMapNaviListener(aMapNaviListener)
        setupMap()


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the root view gets no layout params from the container.
        return inflater.inflate(R.layout.ecodriver_sctxnavi_fragment, null)
    }

    override fun onDestroy() {
        naviView?.onDestroy()
        routeManager?.destroy()
        // Destroys the shared navigation instance, so amapNavi must not be used after this
        // fragment is destroyed.
        AMapNavi.destroy()
        naviView = null
        routeManager = null
        super.onDestroy()

    }

    override fun onPause() {
        // onPause and onResume assume naviView was found in onActivityCreated; the view is paused
        // before super and resumed after it.
        naviView!!.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        naviView!!.onResume()
    }


    private class NaviHandler internal constructor(sctxFragment: EcoDriverSCTXFragment) :
        Handler() {
        /**
         * A weak reference keeps pending messages from holding a destroyed fragment; once it has
         * been collected, messages are dropped.
         */
        private val fragmentRef: WeakReference<EcoDriverSCTXFragment> = WeakReference(sctxFragment)

        override fun handleMessage(msg: Message) {
            val sctxFragment = fragmentRef.get() ?: return
            when (msg.what) {
                OVERVIEW_MODE -> {
                    sctxFragment.setCustomViewVisible(false)
                }
                NAVI_MODE -> {
                    sctxFragment.setCustomViewVisible(true)
                }
            }
        }

    }

    private fun setCustomViewVisible(shown: Boolean) {
        // naviShown is recorded even when the overlay is not made visible.
        naviShown = shown
        if (shown) {
            if (!defaultLayoutEnabled) {
                return
            }
            customView!!.visibility = View.VISIBLE
        } else {
            customView!!.visibility = View.GONE
        }
    }

    fun setModeChangeCallback(callback: (mode: Int, tag: String) -> Unit) {
        modeChangeCallback = callback
    }

    fun setCloseCallback(callback: () -> Unit) {
        closeCallback = callback
    }

    fun applyRouteStrategy(
        multiple: Boolean,
        highway: Boolean,
        noCost: Boolean,
        costFirst: Boolean,
        avoidTraffic: Boolean
    ) {
        val manager = routeManager

        // Any of the first four flags turns off the car-hailing route planning; avoidTraffic does
        // not. For example, only avoidTraffic true turns it on.
        if (multiple || highway || noCost || costFirst) {
            manager?.setOnlineCarHailingPlanRouteEnable(false)
        } else {
            manager?.setOnlineCarHailingPlanRouteEnable(true)
        }

        // The flags are turned into one strategy value by amapNavi, then the route is recalculated
        // with it; nothing happens if either amapNavi or the manager is null.
        amapNavi?.strategyConvert(multiple, highway, noCost, costFirst, avoidTraffic)?.let { strategy ->
            manager?.let {
                it.setPathPlanningStrategy(strategy)
                it.reCalculateRoute()
            }
        }
    }

    fun setZoomCallback(callback: (zoom: Float, movement: Long) -> Unit) {
        zoomCallback = callback
    }

    fun setAutoChangeNaviZoom(autoChange: Boolean) {
        // Like the map-mode and angle setters, this edits naviOptions only; the view sees the
        // change after applyOptions or showNavi.
        naviOptions?.let {
            it.setAutoChangeNaviZoom(autoChange)
        }
    }

    fun setExitCallback(callback: () -> Unit) {
        exitCallback = callback
    }

    fun setNaviViewMapMode(mode: SCTXNaviViewOptions.NaviViewMapMode) {
        naviOptions?.let {
            it.naviViewMapMode = mode
        }
    }

    fun setNaviAngleMode(angle: SCTXNaviViewOptions.NaviAngleMode) {
        naviOptions?.let {
            it.naviAngleMode = angle
        }
    }

    fun setMapLoadedListener(listener: AMap.OnMapLoadedListener) {
        mapLoadedListener = listener
    }

    fun setSettingClickListener(listener: View.OnClickListener) {
        settingClickListener = listener
    }



    fun setBroadcastMode(mode: Int) {
        // Compared against NaviModeConstants' mute mode; the mode is still passed to amapNavi
        // either way.
        broadcastActive = mode == NaviModeConstants.instance.getMuteMode()
        amapNavi?.setBroadcastMode(mode)
    }

    fun applyOptions() {
        naviView?.let {
            it.setSCTXNaviViewOptions(naviOptions)
        }
    }

    val map: AMap?
        get() {
            return naviView?.map
        }

    fun setBottomMargins(rightMargin: Int, bottomMargin: Int) {
        customView?.let {
            // The margins are edited in place on the existing params, which must be RelativeLayout
            // params.
            val overviewButton = customView!!.findViewById<View>(R.id.overviewButton)
            val overviewButtonLayoutParams = overviewButton.layoutParams as RelativeLayout.LayoutParams
            overviewButtonLayoutParams.bottomMargin = bottomMargin
            overviewButtonLayoutParams.rightMargin = rightMargin
        }

        val navi_progress = view?.findViewById<TrafficProgressBar>(R.id.trafficProgressBar)!!
        val mParams = navi_progress.layoutParams as RelativeLayout.LayoutParams
        // The traffic bar sits DensityUtils.dpToPx(80) above the given bottom margin; for example,
        // if that gives 160, a bottomMargin of 100 yields 260.
        mParams.bottomMargin = bottomMargin + DensityUtils.dpToPx(80)
        view?.findViewById<TrafficProgressBar>(R.id.trafficProgressBar)!!.layoutParams = mParams
    }

    /**
     * The four stage setters differ only in the number sent; they do nothing until routeManager
     * exists.
     */
    fun setOrderStageOne() {
        routeManager?.let {
            orderState = 1
            it.setOrderState(orderState)
        }
    }


    fun setOrderStageTwo() {
        routeManager?.let {
            orderState = 2
            it.setOrderState(orderState)
        }
    }

    fun setOrderStageThree() {
        routeManager?.let {
            orderState = 3
            it.setOrderState(orderState)
        }
    }

    fun setOrderStageFour() {
        routeManager?.let {
            orderState = 4
            it.setOrderState(orderState)
        }
    }

    fun hideNavi() {
        naviView?.let {
            // INVISIBLE keeps the overlay's space; a successful mode switch then reaches the
            // handler, which sets it to GONE.
            customView?.visibility = View.INVISIBLE
            it.changeViewMode(OVERVIEW_MODE)
            routeManager?.setAutoZoomToSpanEnable(true)
        }
    }

    fun showNavi() {

        naviView?.let {
            val map = it.map
            map?.mapType = AMap.MAP_TYPE_NAVI
            // Auto zoom to span stays off while navigating and is turned back on by hideNavi.
            routeManager?.setAutoZoomToSpanEnable(false)
            customView?.visibility = View.VISIBLE
            // Because defaultLayoutEnabled is true, the default layout is hidden and the custom
            // overlay is used; the options are reapplied before the mode switch.
            naviOptions!!.setShowDefaultNaviLayout(!defaultLayoutEnabled)
            it.setSCTXNaviViewOptions(naviOptions)
            it.changeViewMode(NAVI_MODE)
        }
    }

    fun hasRouteManager(): Boolean {
        return routeManager != null
    }


    fun isNaviViewMode(): Boolean {
        // Returns false when there is no navi view.
        return naviView?.let { it.currentViewMode == NAVI_MODE } ?: false
    }

    fun zoomToRoute() {
        routeManager?.zoomToSpan()
    }

    companion object {
        private const val TAG = "sctx_amap"
        /**
         * These values serve both as view modes for changeViewMode and currentViewMode and as
         * NaviHandler message codes.
         */
        private const val OVERVIEW_MODE = 0
        private const val NAVI_MODE = 1
    }
}
