/*
 * Runs a turn-by-turn navigation screen on the AMap navigation SDK for one NaviMapRequest, and
 * passes SDK callbacks on to naviViewMode and to a custom overlay view. onViewCreated sets up the
 * map view and overlay, creates the navigation engine and registers this fragment as its listener.
 * onInitNaviSuccess then asks for a drive or walk route according to naviType, and
 * onCalculateRouteSuccess starts GPS guidance. naviType 0 gets junction images; naviType 1 gets
 * the sensor on and hides the speed and traffic widgets. Spoken prompts go through TtsService, and
 * layout changes wait until the fragment is resumed.
 */
package com.cytavel.vehiclemap.component.navi

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewOptions
import com.amap.api.navi.enums.NaviType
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
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.view.AMapModeCrossOverlay
import com.amap.api.navi.view.OverviewButtonView
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.middle.amap.navi.custom.EcoDriverSCTXCustomView
import com.cytavel.vehicle.middle.amap.navi.util.DensityUtils
import com.cytavel.vehicle.middle.amap.navi.util.setNaviMapStyle
import com.cytavel.vehicle.middle.amap.navi.view.NextTurnTipView
import com.cytavel.vehicle.middle.amap.navi.view.TrafficProgressBar
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TtsService
import com.cytavel.vehiclemap.component.navi.mode.NaviMapRequest

class VehicleNaviGDFragment : VehicleNaviFragment(), AMapNaviListener {
    /**
     * Set in onViewCreated and cleared in onDestroyView, so calls made while no view exists do
     * nothing.
     */
    private var mapNaviView: AMapNaviView? = null
    /**
     * Created in onViewCreated and released in onDestroy; every guidance command is a no-op while
     * it is null.
     */
    private var aMapNavi: AMapNavi? = null
    private var customView: EcoDriverSCTXCustomView? = null
    /**
     * Read in onViewCreated from saved state or arguments; naviType picks drive (0) or walk (1)
     * behaviour across the callbacks.
     */
    private var naviMapRequest: NaviMapRequest? = null
    /**
     * Made on first read for the current map view and dropped with it in onDestroyView. If
     * mapNaviView is null at that moment, nothing is kept and a later read tries again.
     */
    private var modeCrossOverlayInstance: AMapModeCrossOverlay? = null
    private val modeCrossOverlay: AMapModeCrossOverlay?
        get() = modeCrossOverlayInstance ?: mapNaviView?.let {
            AMapModeCrossOverlay(it.context, it.map)
        }?.also { modeCrossOverlayInstance = it }
    /**
     * Turn-arrow views for the normal layout and the junction-enlarged layout; they are looked up
     * only when the request has a destination list.
     */
    private var nextTurnTip: NextTurnTipView? = null
    private var nextTurnTipCross: NextTurnTipView? = null

    override fun OnUpdateTrafficFacility(p0: AMapNaviTrafficFacilityInfo?) {
    }

    override fun OnUpdateTrafficFacility(p0: Array<out AMapNaviTrafficFacilityInfo>?) {
    }

    /**
     * Deferred with launchWhenResumed so the overlay views exist before their margins change. The
     * traffic bar sits 80dp above the overview button: with marginBottom 100px and dp2px(80) =
     * 240px, the bar gets bottomMargin 340px.
     */
    override fun setOverviewButtonMarginBottom(marginBottom: Int) {
        lifecycleScope.launchWhenResumed {
            customView?.let {
                it.findViewById<OverviewButtonView>(R.id.overviewButton)?.run {
                    (layoutParams as RelativeLayout.LayoutParams).bottomMargin = marginBottom
                }
                it.findViewById<TrafficProgressBar>(R.id.trafficProgressBar)?.run {
                    (layoutParams as RelativeLayout.LayoutParams).bottomMargin = marginBottom + DensityUtils.dp2px(80)
                }
            }
        }
    }

    /**
     * Passes the rect to the route overlay options; this is skipped if the view or any options
     * level is null.
     */
    override fun setNaviMapRect(rect: Rect) {
        lifecycleScope.launchWhenResumed {
            mapNaviView?.run {
                viewOptions?.run {
                    routeOverlayOptions?.run {
                        this.setRect(rect)
                    }
                }
            }
        }
    }

    /**
     * Sets the traffic bar margin with no 80dp offset, so whichever of this and
     * setOverviewButtonMarginBottom runs last decides the bar's position.
     */
    override fun setTrafficProgressBarMarginBottom(marginBottom: Int) {
        lifecycleScope.launchWhenResumed {
            customView?.let {
                it.findViewById<TrafficProgressBar>(R.id.trafficProgressBar)?.run {
                    (layoutParams as RelativeLayout.LayoutParams).bottomMargin = marginBottom
                }
            }
        }
    }

    override fun startNavi() {
        // Guidance uses real GPS positions rather than the emulator.
        aMapNavi?.startNavi(NaviType.GPS)
    }

    override fun stopNavi() {
        aMapNavi?.stopNavi()
    }

    override fun pauseNavi() {
        aMapNavi?.pauseNavi()
    }

    override fun resumeNavi() {
        aMapNavi?.resumeNavi()
    }

    /**
     * Same naviType 0 gate as showCross, so only drive mode hides junction images.
     */
    override fun hideCross() {
        aMapNavi?.run {
            if (naviMapRequest?.naviType == 0) {
                customView?.hideCross(this)
            }
        }
    }

    override fun hideLaneInfo() {
        customView?.hideLaneInfo()
    }

    override fun hideModeCross() {
        // Mirrors showModeCross, which shows 3D junction images only for naviType 0.
        if (naviMapRequest?.naviType == 0) {
            aMapNavi?.run {
                customView?.hideModeCross(this)
            }
        }
    }

    override fun resetNavi() {
    }

    override fun notifyParallelRoad(p0: Int) {
    }

    override fun onArriveDestination() {
        // Posts 0 on every arrival, including repeated ones.
        naviViewMode.arriveDestination.value = 0
    }

    override fun onArrivedWayPoint(wayId: Int) {
        // The modulo keeps the index in range, so wayId 3 with two waypoints gives index 1; if
        // wayPoints is null the pair's second element is null.
        naviViewMode.arrivedWayPoint.value = Pair(wayId, naviMapRequest?.wayPoints?.run { this[wayId % size] })
    }

    override fun onCalculateRouteFailure(errorCode: Int) {
    }

    override fun onCalculateRouteFailure(errorInfo: AMapCalcRouteResult?) {
        // Posts 1 and shows the SDK's error description, or the default message when none is
        // given.
        naviViewMode.calculateRouteResult.value = 1//计算路线失败
        showFailureToast(errorInfo?.errorDescription)
    }

    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {
        // Guidance is requested before success is posted, so observers reacting to 0 find
        // navigation already starting.
        startNavi()
        naviViewMode.calculateRouteResult.value = 0//计算路线成功
    }

    override fun onCalculateRouteSuccess(routeIds: IntArray?) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vehicle_custom_navi_fragment, container, false)
    }

    /**
     * The listener and the view were already released in onDestroyView. Here guidance is
     * stopped and the shared AMapNavi instance is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapNaviView?.onDestroy()
        mapNaviView = null
        aMapNavi?.stopNavi()
        AMapNavi.destroy()
        aMapNavi = null
    }

    override fun onDestroyView() {
        // The listener is removed first so no later SDK callback touches the destroyed views; the
        // overlay is dropped because it was built on this map; an empty TtsMsg with isStop asks
        // for speech to stop.
        super.onDestroyView()
        aMapNavi?.removeAMapNaviListener(this)
        mapNaviView?.onDestroy()
        mapNaviView = null
        modeCrossOverlayInstance = null
        context?.run {
            TtsService.speak(this, TtsMsg("", isStop = true))//停止播报
        }
    }

    override fun onEndEmulatorNavi() {
    }

    override fun onGetNavigationText(type: Int, text: String?) {
        // For type 5 with non-empty text, a stop request goes out first; the same text is then
        // spoken below like any other.
        if (type == 5 && text.isNullOrEmpty().not()) {//停止播报
            context?.run {
                TtsService.speak(this.applicationContext, TtsMsg("", isStop = true))
            }
        }
        context?.run {
            // Every non-empty text is spoken with high priority; empty text is not spoken, but it
            // is still posted to navigationText below.
            text?.takeIf { it.isNotEmpty() }?.let {
                TtsService.speak(this.applicationContext, TtsMsg(it, priority = "high"), 1)
            }
        }
        text?.let {
            naviViewMode.navigationText.value = it
        }
    }

    override fun onGetNavigationText(p0: String?) {
    }

    override fun onGpsOpenStatus(isDisable: Boolean) {
    }

    override fun onGpsSignalWeak(isWeak: Boolean) {
        // Weak signal is posted as 1 and normal signal as 0.
        naviViewMode.gpsSignalWeak.value = if (isWeak) 1 else 0
    }

    override fun onInitNaviFailure() {
        naviViewMode.initNaviResult.value = 1//初始化导航失败
        showFailureToast()
    }

    override fun onInitNaviSuccess() {
        aMapNavi?.run {
            // naviType 0 converts all destinations and waypoints to SDK points and passes
            // starategy as the route strategy. naviType 1 uses only the first destination and
            // calculates nothing if the list is empty. Any other naviType calculates no route, yet
            // initNaviResult is still posted as 0.
            when (naviMapRequest?.naviType) {
                0 -> naviMapRequest?.run {
                    calculateDriveRoute(to?.map { naviLatLng -> NaviLatLng(naviLatLng.latitude, naviLatLng.longitude) },
                            wayPoints?.map { naviLatLng -> NaviLatLng(naviLatLng.latitude, naviLatLng.longitude) },
                            starategy)
                }
                1 -> naviMapRequest?.run {
                    to?.apply {
                        if (isNotEmpty()) {
                            calculateWalkRoute(NaviLatLng(get(0).latitude, get(0).longitude))
                        }
                    }
                }
            }
        }
        naviViewMode.initNaviResult.value = 0//初始化导航成功
    }

    private fun showFailureToast(message: String? = null) {
        // Deferred until resumed so the toast has a visible screen; with no message the fixed
        // fallback text is shown.
        lifecycleScope.launchWhenResumed {
            context?.run {
                HMUIToast.toast(this, message ?: "导航加载失败，请退出重试")
            }
        }
    }

    override fun onLocationChange(location: AMapNaviLocation?) {
        // Null locations are ignored; each fix is copied into a VehicleNaviLatLng before posting.
        location?.let {
            naviViewMode.currentLocation.value = VehicleNaviLatLng(it.coord.latitude, it.coord.longitude)
        }
    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
        // The custom view gets each update. When iconType is 0 and the engine's engineType is 1,
        // both turn arrows get the walk icon; that bitmap is decoded again on every such update.
        aMapNavi?.let { navi ->
            naviInfo?.run {
                customView?.onNaviInfoUpdate(this, navi)
                if (iconType == 0 && navi.engineType == 1) {
                    BitmapFactory.decodeResource(this@VehicleNaviGDFragment.resources, R.drawable.vehicle_map_turn_walk)?.apply {
                        nextTurnTip?.setIconBitmap(this)//大图状态
                        nextTurnTipCross?.setIconBitmap(this)//路口放大图状态
                    }
                }
            }
        }
        // Runs even when naviInfo or aMapNavi is null, so the view model always hears about the
        // update.
        naviViewMode.updateNaviInfo(naviInfo)
    }

    override fun onNaviRouteNotify(p0: AMapNaviRouteNotifyData?) {
    }

    override fun onPause() {
        super.onPause()
        mapNaviView?.onPause()
    }

    override fun onPlayRing(s: Int) {

    }

    override fun onReCalculateRouteForTrafficJam() {
    }

    override fun onReCalculateRouteForYaw() {
    }

    override fun onResume() {
        super.onResume()
        mapNaviView?.onResume()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Map view state is saved before super, and the request is saved under the same key that
        // arguments use.
        mapNaviView?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
        outState.putParcelable("KEY_NAVI_MAP_REQUEST", naviMapRequest)
    }

    override fun onServiceAreaUpdate(p0: Array<out AMapServiceAreaInfo>?) {
    }

    override fun onStartNavi(driveWay: Int) {
        naviViewMode.startNaviType.value = driveWay
    }

    override fun onTrafficStatusUpdate() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Saved state is read first, but arguments present on the fragment overwrite it, so the
        // request passed to newInstance wins.
        if (savedInstanceState != null) {
            naviMapRequest = savedInstanceState.getParcelable("KEY_NAVI_MAP_REQUEST")
        }
        arguments?.run {
            naviMapRequest = getParcelable("KEY_NAVI_MAP_REQUEST")
        }
        mapNaviView = view.findViewById(R.id.mapNaviView)
        // Without a destination list the map and overlay are not set up and customView stays null,
        // so every overlay call becomes a no-op; the navigation engine is still created below.
        if (naviMapRequest?.to != null) {
            customView = view.findViewById(R.id.layout_custom_navi)
            mapNaviView?.run {
                onCreate(savedInstanceState)
                val viewOptions = AMapNaviViewOptions().apply {
                    isLaneInfoShow = false//车道线开关
                    // The sensor is enabled only for walk mode.
                    isSensorEnable = naviMapRequest?.naviType == 1
                    isRealCrossDisplayShow = true//设置路口放大图是否显示
                    isSettingMenuEnabled = false//隐藏设置菜单
                    isTrafficBarEnabled = false//不显示路况条
                    isAfterRouteAutoGray = true//设置导航结束后是否需要显示蒙层
                    // Milliseconds after the user moves the map before the view locks back onto
                    // the car.
                    lockMapDelayed = 3000//设置锁地图时间
                    isAutoLockCar = true//设置是否自动锁车
                    isLayoutVisible = false//设置默认的导航状态界面是否显示
                    setLeaderLineEnabled(Color.RED)//设置转弯虚线引导颜色
                    isAutoNaviViewNightMode = true//自动刷新地图夜间模式
                    // Each marker bitmap is applied only when its create method returns non-null,
                    // so the SDK defaults are kept otherwise.
                    createStartPointBitmap()?.run {
                        setStartPointBitmap(this)
                    }
                    createEndPointBitmap()?.run {
                        setEndPointBitmap(this)
                    }
                    createWayPointBitmap()?.run {
                        setWayPointBitmap(this)
                    }
                    createCarBitmap()?.run {
                        setCarBitmap(this)
                    }
                }
                setViewOptions(viewOptions)
                map.mapType = 4
                map.setNaviMapStyle()
                customView?.findViewById<View?>(R.id.ll_navi_setting)?.run {
                    this.visibility = View.INVISIBLE
                }
                // The overview button from the custom layout replaces the SDK's own button.
                setLazyOverviewButtonView(customView?.findViewById(R.id.overviewButton))
                if (naviMapRequest?.naviType == 1) {
                    // In walk mode the speed widgets' parent containers are hidden, not just the
                    // widgets themselves.
                    customView?.findViewById<View?>(R.id.navi_car_speed)?.run {
                        (this.parent as ViewGroup).visibility = View.INVISIBLE
                    }
                    customView?.findViewById<View?>(R.id.navi_car_speed_cross)?.run {
                        (this.parent as ViewGroup).visibility = View.INVISIBLE
                    }
                    customView?.findViewById<View?>(R.id.trafficProgressBar)?.run {
                        this.visibility = View.INVISIBLE
                    }
                }
                nextTurnTip = customView?.findViewById(R.id.icon_next_turn_tip)//转向箭头视图
                nextTurnTipCross = customView?.findViewById(R.id.icon_next_turn_tip_cross)//转向箭头视图
            }
        }

        activity?.run {
            // The listener is registered as soon as the instance exists, so init callbacks such as
            // onInitNaviSuccess arrive here. Built-in voice is turned off and text comes through
            // onGetNavigationText instead.
            val naviInstance = createAMapNavi(this.application)
            naviInstance?.run {
                addAMapNaviListener(this@VehicleNaviGDFragment)
                setUseInnerVoice(false, true)
            }
            aMapNavi = naviInstance
        }
    }

    override fun showCross(naviCross: AMapNaviCross?) {
        // Null crosses are ignored, and only drive mode shows them.
        naviCross?.run {
            if (naviMapRequest?.naviType == 0) {
                customView?.showCross(this)
            }
        }
    }

    override fun showLaneInfo(laneInfo: AMapLaneInfo?) {
        laneInfo?.run {
            customView?.showLaneInfo(this)
        }
    }

    override fun showLaneInfo(p0: Array<out AMapLaneInfo>?, p1: ByteArray?, p2: ByteArray?) {
    }

    override fun showModeCross(modelCross: AMapModelCross?) {
        // picBuf1 is turned into a bitmap by the lazily created overlay; the callback shows it
        // only when type is 0, and nothing is shown if the map view is gone.
        if (naviMapRequest?.naviType == 0 && modelCross != null) {
            customView?.let { crossView ->
                modeCrossOverlay?.createModelCrossBitMap(modelCross.picBuf1) { bitmap, type ->
                    showModeCrossOnView(crossView, bitmap, type)
                }
            }
        }
    }

    private fun showModeCrossOnView(customCrossView: EcoDriverSCTXCustomView, bitmap: Bitmap, type: Int) {
        if (type == 0) {
            customCrossView.showModeCross(bitmap)
        }
    }

    override fun updateAimlessModeCongestionInfo(p0: AimLessModeCongestionInfo?) {
    }

    override fun updateAimlessModeStatistics(p0: AimLessModeStat?) {
    }

    override fun updateCameraInfo(p0: Array<out AMapNaviCameraInfo>?) {
    }

    override fun updateIntervalCameraInfo(p0: AMapNaviCameraInfo?, p1: AMapNaviCameraInfo?, p2: Int) {
    }

    companion object {
        /**
         * Stores the request under the key that onViewCreated and onSaveInstanceState read and
         * write.
         */
        fun newInstance(naviMapRequest: NaviMapRequest): VehicleNaviFragment {
            val fragment = VehicleNaviGDFragment()
            val bundle = Bundle().apply { putParcelable("KEY_NAVI_MAP_REQUEST", naviMapRequest) }
            fragment.arguments = bundle
            return fragment
        }
    }
}
