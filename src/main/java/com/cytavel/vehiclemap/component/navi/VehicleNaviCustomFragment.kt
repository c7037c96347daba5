/*
 * Hosts an AMap navigation map and serves as its navigation listener, turning SDK callbacks into
 * values on the shared naviViewMode observables and updates to a custom overlay view.
 * onViewCreated reads the request from the arguments or saved state and configures the map view
 * and custom view only when the request has a destination. registerNaviListener fetches the
 * navigation instance through the base class and subscribes this fragment. refreshDriveRoute
 * stores its inputs so onResume can replay them, and a successful calculation starts navigation at
 * once. Setters that touch views defer their work with launchWhenResumed, so it runs only while
 * the fragment is resumed.
 */
package com.cytavel.vehiclemap.component.navi

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewOptions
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
import com.amap.api.navi.model.RouteOverlayOptions
import com.amap.api.navi.view.AMapModeCrossOverlay
import com.amap.api.navi.view.OverviewButtonView
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.middle.amap.navi.constant.NaviModeConstants
import com.cytavel.vehicle.middle.amap.navi.util.MapStyleUtils
import com.cytavel.vehicle.middle.amap.navi.view.NextTurnTipView
import com.cytavel.vehicle.middle.amap.navi.view.TrafficProgressBar
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TtsService
import com.cytavel.vehiclemap.component.navi.mode.NaviMapRequest
import com.cytavel.vehiclemap.component.navi.mode.NaviOption
import kotlinx.coroutines.delay

/**
 * Subclasses reach the view and navigation instance through the protected getters and setters;
 * listener callbacks this class does not use are left with empty bodies.
 */
open class VehicleNaviCustomFragment : VehicleNaviFragment(), AMapNaviListener {
    
    /**
     * Set in onViewCreated and cleared in onDestroyView and onDestroy, so every use goes through a
     * null check.
     */
    private var naviView: AMapNaviView? = null
    /**
     * Replaced on each registerNaviListener call and cleared in onDestroy after the shared
     * navigation instance is destroyed.
     */
    private var navi: AMapNavi? = null
    private var customView : VehicleNaviCustomView? = null
    /**
     * Set by startNavi and cleared by stopNavi; onPause and onResume check it so they never pause
     * or resume a navigation that was not started.
     */
    private var naviStarted = false
    /**
     * Parceled under the same key by newInstance and onSaveInstanceState; naviType 0 is the only
     * type for which crosses are shown or hidden.
     */
    private var naviMapRequest: NaviMapRequest? = null

    private var turnTipView: NextTurnTipView? = null
    private var turnTipViewSecondary: NextTurnTipView? = null

    private var viewCreatedCallback: (() -> Unit)? = null
    private var closeClickCallback: (() -> Unit)? = null
    private var settingClickCallback: (() -> Unit)? = null

    /**
     * The last route inputs passed to refreshDriveRoute. onResume recalculates only when both
     * lists are set and the strategy is non-zero, so the default strategy of 0 means no replay.
     */
    private var routeTo: List<VehicleNaviLatLng>? = null
    private var routeWayPoints: List<VehicleNaviLatLng>? = null
    private var routeStrategy: Int = 0

    private var resumed = false

    private var broadcastMode = false

    /**
     * Becomes 1 when setNaviViewOption gets show mode 1, otherwise 2. onGetNavigationText speaks
     * and publishes text only in mode 1, so text is ignored until that option arrives.
     */
    private var ttsMode: Int = 2

    protected fun getNaviView(): AMapNaviView? {
        return naviView
    }

    private var modeCrossOverlayInstance: AMapModeCrossOverlay? = null

    /**
     * Built on first access from the current view's context and map, then cached. While there is
     * no view it returns null and caches nothing. onDestroyView clears the cache so a recreated
     * view gets an overlay bound to its own map.
     */
    private val modeCrossOverlay: AMapModeCrossOverlay?
        get() = modeCrossOverlayInstance ?: getNaviView()?.let {
            AMapModeCrossOverlay(it.context, it.map)
        }?.also { modeCrossOverlayInstance = it }

    /**
     * Created once and shared by all setNaviViewOption calls, so repeated options do not allocate
     * new bitmaps.
     */
    private val transparentBitmap by lazy {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    override fun OnUpdateTrafficFacility(p0: AMapNaviTrafficFacilityInfo?) {

    }

    override fun OnUpdateTrafficFacility(p0: Array<out AMapNaviTrafficFacilityInfo>?) {

    }

    /**
     * The cast requires the overview button's parent to be a ConstraintLayout. requestLayout on
     * the custom view makes the changed margin take effect.
     */
    override fun overviewButtonMarginBottom(margin: Int) {
        lifecycleScope.launchWhenResumed {
            customView?.run {
                findViewById<OverviewButtonView>(R.id.overviewButton)?.run {
                    (layoutParams as ConstraintLayout.LayoutParams).bottomMargin = margin
                }
                requestLayout()
            }
        }
    }

    /**
     * Takes effect only when the view options already hold route overlay options; both
     * setNaviViewOption and onViewCreated install them.
     */
    override fun rectNaviMap(rect: Rect) {
        lifecycleScope.launchWhenResumed {
            getNaviView()?.viewOptions?.routeOverlayOptions?.setRect(rect)
        }
    }

    protected fun setNaviView(naviView: AMapNaviView?) {
        this.naviView = naviView
    }

    protected fun setNavi(navi: AMapNavi?) {
        this.navi = navi
    }

    /**
     * The caller's viewOptions object is modified (auto gray, pass-route texture) before it is
     * assigned to the view. Show mode 1 also switches the navi mode and enables speech through
     * ttsMode, and the broadcast mode is chosen from the same show mode.
     */
    override fun setNaviViewOption(option: NaviOption) {
        lifecycleScope.launchWhenResumed {
            getNaviView()?.run {
                setShowMode(option.showMode)
                val overlayOptions = option.viewOptions
                overlayOptions.isAfterRouteAutoGray = true
                //灰色路线覆盖，透明层
                val routeOverlayOptions = RouteOverlayOptions()
                val passRoute = transparentBitmap
                routeOverlayOptions.setPassRoute(passRoute)
                overlayOptions.routeOverlayOptions = routeOverlayOptions
                // Assigned after it is modified, so the view receives the overlay settings made
                // above.
                viewOptions = option.viewOptions
                setTrafficLightsVisible(option.trafficLightsVisible)

                if (option.showMode == 1) {
                    setNaviMode(1)
                    ttsMode = 1
                } else {
                    ttsMode = 2
                }
            }

            customView?.run {
                // INVISIBLE rather than GONE keeps the views' space in the layout, so constrained
                // siblings do not shift when the overlay is hidden.
                val visibility = if (option.customViewOption.visible) View.VISIBLE else View.INVISIBLE
                setVisibility(visibility)
                findViewById<View>(R.id.ll_navi_setting)?.setVisibility(visibility)
                findViewById<View>(R.id.navi_icon_close)?.setVisibility(visibility)
            }


            // This local shadows the field; updateBroadcastMode is what updates the field.
            val broadcastMode = if (option.showMode == 1)
                NaviModeConstants.lockCarBroadcastMode()
            else
                NaviModeConstants.defaultBroadcastMode()
            updateBroadcastMode(broadcastMode)
        }
    }

    /**
     * Inputs are stored first so onResume can replay them. The listener is registered before
     * calculating so the result callbacks reach this fragment. The returned value is only logged;
     * the outcome arrives through onCalculateRouteSuccess or onCalculateRouteFailure.
     */
    override fun refreshDriveRoute(
        to: List<VehicleNaviLatLng>,
        wayPoints: List<VehicleNaviLatLng>,
        strategy: Int
    ) {
        routeTo = to
        routeWayPoints = wayPoints
        routeStrategy = strategy
        registerNaviListener()
        // Each point becomes a NaviLatLng in the same order. With no navigation instance nothing
        // is calculated and result is null.
        val result = navi?.calculateDriveRoute(
            to.map { NaviLatLng(it.latitude, it.longitude) },
            wayPoints.map { NaviLatLng(it.latitude, it.longitude) },
            strategy
        )
        Log.d("HitchTest1", "VehicleNaviCustomFragment refreshDriveRoute result $result")
    }

    protected fun getNavi(): AMapNavi? {
        return navi
    }

    /**
     * 点击关闭按钮后的回调
     */
    override fun setCloseClickCallback(callback: () -> Unit) {
        closeClickCallback = callback
    }

    /**
     * The cast requires the traffic bar's parent to be a ConstraintLayout.
     */
    override fun trafficProgressBarMarginBottom(bottomMargin: Int) {
        lifecycleScope.launchWhenResumed {
            customView?.findViewById<TrafficProgressBar>(R.id.trafficProgressBar)?.run {
                (layoutParams as ConstraintLayout.LayoutParams).bottomMargin = bottomMargin
            }
        }
    }

    override fun setViewCreatedCallback(callback: () -> Unit) {
        this.viewCreatedCallback = callback
    }

    override fun setSettingClickCallback(callback: () -> Unit) {
        settingClickCallback = callback
    }

    /**
     * naviStarted is set even when navi is null, so a later onResume will still try resumeNavi.
     */
    override fun startNavi() {
        naviStarted = true
        navi?.startNavi(1)
    }

    override fun stopNavi() {
        naviStarted = false
        navi?.stopNavi()
    }

    override fun pauseNavi() {
        navi?.pauseNavi()
    }

    override fun resumeNavi() {
        navi?.resumeNavi()
    }

    override fun getMap(): AMap? {
        return naviView?.map
    }

    /**
     * Hides only when navigation exists and the request's naviType is 0. A null request also
     * returns, because null is not equal to 0.
     */
    override fun hideCross() {
        if (navi == null || naviMapRequest?.naviType != 0) return
        customView?.hideCross()
    }

    override fun hideLaneInfo() {
        customView?.hideLaneInfo()
    }

    /**
     * Uses the same gating as hideCross, so it acts only under the condition where showModeCross
     * displays a cross.
     */
    override fun hideModeCross() {
        if (naviMapRequest?.naviType != 0) return
        if (navi == null) return
        customView?.hideModeCross()
    }

    override fun refreshNaviView() {
    }

    override fun notifyParallelRoad(p0: Int) {
    }

    override fun onArriveDestination() {
        naviViewMode.arriveDestination.value = 0
    }

    /**
     * The id is reduced modulo the waypoint count to pick the point. For example, id 3 with 2
     * waypoints yields index 1.
     */
    override fun onArrivedWayPoint(wayId: Int) {
        naviViewMode.arrivedWayPoint.value = Pair(
            wayId,
            naviMapRequest?.wayPoints?.get(wayId % naviMapRequest?.wayPoints!!.size)
        )
    }

    override fun onCalculateRouteFailure(errorCode: Int) {
        Log.d("HitchTest1", "VehicleNaviCustomFragment onCalculateRouteFailure")
    }

    /**
     * Publishes 1 and shows the SDK's error description, or the default message when none is
     * given.
     */
    override fun onCalculateRouteFailure(calRouteResult: AMapCalcRouteResult?) {
        naviViewMode.calculateRouteResult.value = 1
        showFailureToast(calRouteResult?.errorDescription)
    }

    /**
     * Navigation is started before 0 is published, so observers of calculateRouteResult see it
     * after startNavi has run.
     */
    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {
        Log.d("HitchTest1", "VehicleNaviCustomFragment onCalculateRouteSuccess")
        Log.d("NaviTest7", "onCalculateRouteSuccess p0 route id ${result?.routeid?.get(0) }")
        startNavi()
        naviViewMode.calculateRouteResult.value = 0
    }

    override fun onCalculateRouteSuccess(ids: IntArray?) {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.vehicle_navi_fragment_layout, container, false)
    }

    /**
     * Order: the view is destroyed, navigation is stopped, and then the shared instance is
     * destroyed. Clearing the field afterwards turns later navi calls into no-ops.
     */
    override fun onDestroy() {
        super.onDestroy()
        naviView?.onDestroy()
        naviView = null
        navi?.stopNavi()
        AMapNavi.destroy()
        navi = null
        resumed = false
    }

    /**
     * The view and the cached cross overlay are dropped together, and this fragment stops
     * listening before the TTS message is played.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        naviView?.onDestroy()
        naviView = null
        modeCrossOverlayInstance = null
        navi?.removeAMapNaviListener(this)
        context?.run {
            TtsService.play(this, TtsMsg("", isHighPriority = true))
        }
    }

    override fun onEndEmulatorNavi() {

    }

    /**
     * Everything here is gated on ttsMode 1. Empty text is not spoken but is still published, so
     * "" sets navigationText to "" while null changes nothing.
     */
    override fun onGetNavigationText(type: Int, text: String?) {
        if (ttsMode == 1) {
            // For type 5 with non-empty text, the current speech is stopped before the
            // high-priority one.
            if (type == 5 && !text.isNullOrEmpty()) {
                context?.applicationContext?.run {
                    TtsService.play(
                        this,
                        TtsMsg("", stopCurrent = true)
                    )
                }

            }
            // Empty text becomes null here, which skips the play call.
            context?.applicationContext?.let {
                text?.run {
                    if (length > 0) {
                        this
                    } else {
                        null
                    }
                }?.let { message ->
                    TtsService.play(
                        it,
                        TtsMsg(
                            message,
                            voicePriority = "high"
                        ),
                        1
                    )
                }
            }
            text?.let {
                naviViewMode.navigationText.value = it
            }
        }
    }

    override fun onGetNavigationText(text: String?) {

    }

    override fun onGpsOpenStatus(enabled: Boolean) {
    }

    /**
     * Publishes 1 for a weak signal and 0 otherwise.
     */
    override fun onGpsSignalWeak(isWeak: Boolean) {
        naviViewMode.gpsSignalWeak.value = if (isWeak) 1 else 0
    }

    /**
     * Publishes 1 and shows the default failure message, since no description is passed.
     */
    override fun onInitNaviFailure() {
        naviViewMode.initNaviResult.value = 1
        showFailureToast()
    }

    override fun onInitNaviSuccess() {
        Log.d("HitchTest1", "VehicleNaviCustomFragment onInitNaviSuccess")
        naviViewMode.initNaviResult.value = 0

    }

    /**
     * Location is published only when it is non-null, but the speed display is refreshed either
     * way, with 0 when location is null.
     */
    override fun onLocationChange(location: AMapNaviLocation?) {
        location?.run {
            naviViewMode.location.value = VehicleNaviLatLng(coord.latitude, coord.longitude)
        }
        customView?.refreshSpeed(location?.speed ?: 0F)
    }

    /**
     * The custom view is refreshed only when both the info and the navigation instance exist,
     * using the instance's current path; updateNaviInfo also receives null.
     */
    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
        Log.d("NaviTest7", "onNaviInfoUpdate")
        if (naviInfo != null) {
            getNavi()?.let {
                customView?.refreshNaviInfo(naviInfo, it.naviPath)
            }
        }
        naviViewMode.updateNaviInfo(naviInfo)
    }

    override fun onNaviRouteNotify(p0: AMapNaviRouteNotifyData?) {

    }

    /**
     * Navigation is paused only if startNavi ran and stopNavi has not run since.
     */
    override fun onPause() {
        super.onPause()
        naviView?.onPause()
        if (naviStarted) {
            navi?.pauseNavi()
        }
        resumed = false
    }

    override fun onPlayRing(p0: Int) {

    }

    override fun onReCalculateRouteForTrafficJam() {

    }

    override fun onReCalculateRouteForYaw() {

    }

    /**
     * Order: resume the view, resume navigation if it was started, re-register, then replay the
     * stored route. A successful replay calls startNavi again through onCalculateRouteSuccess. The
     * delayed re-registration stays suspended while the fragment is not resumed.
     */
    override fun onResume() {
        super.onResume()
        resumed = true
        naviView?.onResume()
        if (naviStarted) {
            navi?.resumeNavi()
        }

        registerNaviListener()
        val to = routeTo
        val wayPoints = routeWayPoints
        val strategy = routeStrategy
        if (to != null && wayPoints != null && strategy != 0) {
            refreshDriveRoute(to, wayPoints, strategy)
        }

        lifecycleScope.launchWhenResumed {
            // 延迟一秒后再次注册导航监听
            delay(1000)
            registerNaviListener()
        }
    }

    /**
     * The map view's state is saved before super, and the request is stored under the key
     * onViewCreated reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        naviView?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
        outState.putParcelable("KEY_NAVI_MAP_REQUEST", naviMapRequest)
    }

    override fun onServiceAreaUpdate(p0: Array<out AMapServiceAreaInfo>?) {

    }

    /**
     * Publishes the type the SDK reports as-is.
     */
    override fun onStartNavi(type: Int) {
        naviViewMode.naviStarted.value = type
    }

    override fun onTrafficStatusUpdate() {

    }

    /**
     * Arguments override saved state when both hold a request. Without a request that has a
     * destination, customView stays null and every later customView call is skipped.
     * viewCreatedCallback fires last, so it must be set before the view is created or it is
     * missed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d("HitchTest1", "VehicleNaviCustomFragment onViewCreated")
        if (savedInstanceState != null) {
            naviMapRequest = savedInstanceState.getParcelable("KEY_NAVI_MAP_REQUEST")
        }
        arguments?.let {
            naviMapRequest = it.getParcelable("KEY_NAVI_MAP_REQUEST")
        }
        naviView = view.findViewById(R.id.mapNaviView)
        naviView?.setShowMode(2)
        if (naviMapRequest != null && naviMapRequest!!.to != null) {
            customView = view.findViewById(R.id.layout_custom_navi)
            getNaviView()?.run {
                onCreate(savedInstanceState)
                viewOptions = AMapNaviViewOptions().apply {
                    isLaneInfoShow = false
                    // The sensor is enabled only for naviType 1.
                    isSensorEnable = this@VehicleNaviCustomFragment.naviMapRequest?.naviType == 1
                    isRealCrossDisplayShow = true
                    isSettingMenuEnabled = false
                    isTrafficBarEnabled = false
                    isAfterRouteAutoGray = true
                    // The map re-locks on the car 3000 ms after the user moves it.
                    setLockMapDelayed(3000)
                    isAutoLockCar = true
                    isLayoutVisible = false
                    setLeaderLineEnabled(Color.RED)
                    isAutoNaviViewNightMode = true
                    // Each marker bitmap comes from the base class and is applied only when it is
                    // non-null.
                    naviStartBitmap()?.run {
                        setStartPointBitmap(this)
                    }
                    naviEndBitmap()?.run {
                        setEndPointBitmap(this)
                    }

                    naviWayPointBitmap()?.run {
                        setWayPointBitmap(this)
                    }

                    naviCarBitmap()?.let {
                        setCarBitmap(it)
                    }


                    val routeOverlayOptions = RouteOverlayOptions()
                    // A bitmap separate from transparentBitmap, serving the same pass-route
                    // purpose until setNaviViewOption replaces the overlay options.
                    routeOverlayOptions.setPassRoute(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
                    this.routeOverlayOptions = routeOverlayOptions
                }

                map.mapType = AMap.MAP_TYPE_NAVI
                MapStyleUtils.applyMapStyle(map)
                customView?.run {
                    // The setting button starts hidden and is shown only through
                    // setNaviViewOption. The click reads settingClickCallback when it happens, so
                    // a callback set later still works.
                    findViewById<View>(R.id.ll_navi_setting)?.run {
                        this.visibility = View.INVISIBLE
                        setOnClickListener {
                            settingClickCallback?.invoke()
                        }
                    }
                }
                setLazyOverviewButtonView(customView?.findViewById<OverviewButtonView>(R.id.overviewButton))

                // For naviType 1 the speed displays (hidden through their parent containers) and
                // the traffic bar are made invisible.
                if (naviMapRequest?.naviType == 1) {
                    customView?.findViewById<View>(R.id.navi_car_speed)?.let {
                        (it.parent as ViewGroup).visibility = View.INVISIBLE
                    }
                    customView?.findViewById<View>(R.id.navi_car_speed_cross)?.let {
                        (it.parent as ViewGroup).visibility = View.INVISIBLE
                    }
                    customView?.findViewById<View>(R.id.trafficProgressBar)?.visibility = View.INVISIBLE
                }

            }
        }

        registerNaviListener()
        view.findViewById<View?>(R.id.navi_icon_close)?.run {
            setOnClickListener {
                closeClickCallback?.invoke()
            }
        }
        viewCreatedCallback?.invoke()
    }

    /**
     * Shown only for naviType 0; a null cross is ignored.
     */
    override fun showCross(cross: AMapNaviCross?) {
        if (naviMapRequest?.naviType != 0) return
        cross?.run {
            customView?.showCross(this)
        }
    }

    override fun showLaneInfo(info: AMapLaneInfo?) {
        info?.run {
            customView?.showLaneInfo(this)
        }
        return
    }

    override fun showLaneInfo(
        infoArray: Array<out AMapLaneInfo>?,
        backgroundResId: ByteArray?,
        frontResId: ByteArray?
    ) {

    }

    /**
     * The bitmap is shown only when the callback reports state 0. The captured local customView is
     * the view that existed when the request was made.
     */
    override fun showModeCross(cross: AMapModelCross?) {
        if (naviMapRequest?.naviType != 0) return
        if (cross == null) return
        val customView = customView ?: return
        // The overlay is created on first access for the current view. If naviView is null then,
        // nothing is drawn for this cross.
        modeCrossOverlay?.createModelCrossBitMap(cross.picBuf1) { bitmap, state ->
            if (state != 0) return@createModelCrossBitMap
            customView.showModeCross(bitmap)
        }
    }

    override fun updateAimlessModeCongestionInfo(info: AimLessModeCongestionInfo?) {

    }

    override fun updateAimlessModeStatistics(info: AimLessModeStat?) {

    }

    override fun updateCameraInfo(p0: Array<out AMapNaviCameraInfo>?) {

    }

    override fun updateIntervalCameraInfo(
        p0: AMapNaviCameraInfo?,
        p1: AMapNaviCameraInfo?,
        p2: Int
    ) {

    }

    /**
     * Does nothing without an activity. Otherwise navi is replaced by whatever the base class
     * returns, including null. The voice flags hand speech to onGetNavigationText, which plays it
     * through TtsService.
     */
    private fun registerNaviListener() {
        activity?.let {
            setNavi(getAMapNavi(it.application)?.apply {
                addAMapNaviListener(this@VehicleNaviCustomFragment)
                setUseInnerVoice(false, true)
            })
        }
    }

    /**
     * The toast waits until the fragment is resumed; a null message falls back to the default
     * text.
     */
    private fun showFailureToast(message: String? = null) {
        lifecycleScope.launchWhenResumed {
            context?.run {
                HMUIToast.toast(this, message ?: "导航加载失败，请退出重试")
            }
        }
    }

    /**
     * The flag records whether the mode equals the default broadcast mode. When navi is null, only
     * the flag changes.
     */
    private fun updateBroadcastMode(i: Int) {
        this.broadcastMode = i == NaviModeConstants.defaultBroadcastMode()
        navi?.setBroadcastMode(i)
    }

    companion object {
        /**
         * Packs the request under the key that onViewCreated reads from the arguments.
         */
        fun newInstance(naviMapRequest: NaviMapRequest): VehicleNaviFragment {
            return VehicleNaviCustomFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("KEY_NAVI_MAP_REQUEST", naviMapRequest)
                }
            }
        }
    }
}
