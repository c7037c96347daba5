package com.cytavel.mapcommon.ui.sctx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Marker
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.NaviInfo
import com.amap.sctx.DriverRouteManager
import com.amap.sctx.SCTXNaviViewListener
import com.amap.sctx.SCTXNaviViewOptions
import com.amap.sctx.WayPointInfo
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.mapcommon.ui.widget.sctx.HLSCTXNaviView
import com.cytavel.mapcommon.ui.widget.sctx.VehicleCustomNaviView
import com.cytavel.mapcommon.util.MapCameraHelper
import com.cytavel.mapcommon.util.NaviSettingLoader
import com.cytavel.rentcar.R
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TtsService
import com.cytavel.vehiclemap.component.sctx.HLVehicleDriverSCTXMapFragment
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleWaypointModel
import kotlinx.coroutines.ce

class HLVehicleDriverSCTXMapFragmentGD : HLVehicleDriverSCTXMapFragment(), AMapNaviListener,
    ParallelRoadListener, SCTXNaviViewListener {

    
    private var bitmapZ: BitmapDescriptor? = null
    private var cameraHelper: MapCameraHelper ?= null
    private var naviView: HLSCTXNaviView?= null

    private var isWaypointShown : Boolean = false
    private var waypointModels: MutableList<HLVehicleWaypointModel>? = null

    private var driverRouteManager: DriverRouteManager? = null

    // 导航埋点上报
    private var ubtUtil: HLNaviUbtUtil? = null
    private var naviStatus = 0
    private var arrivedWaypoint = false
    private var customNaviView: VehicleCustomNaviView ?= null
    private var broadcastMode: Int = 0

    private var aMapNavi: AMapNavi?= null
    private var hasSpeedCamera = false

    private var isNaviPaused = false

    // 途经点信息
    private var wayPointInfos: List<WayPointInfo>? = null

    private var isRouteReady = false

    private var currentIndex = 0

    private var naviStarted = false

    private var isCameraLocked = false

    // 是否静音
    private var ttsMuted = true
    private var carMarker: Marker? = null
    private var naviLocation: HLNaviLocation? = null
    private var carLocation: HLNaviCarLocation? = null
    private var lastAMapNaviLocation: AMapNaviLocation?= null

    private var routeId:String?= null
    private var bitmapA: BitmapDescriptor? = null
    private val isOrderFinish = lazy { BitmapDescriptorFactory.fromResource(R.drawable.icon_rechargestation) }
    private var orderId: String? = null
    private var job: ce? = null

    override fun onAttach(context: Context) {
        // 取消TTS 播报
        val applicationContext = context.applicationContext
        // An empty high-priority message with interrupt set cuts off any prompt still playing
        // before this page takes over.
        TtsService.speak(
            applicationContext,
            TtsMsg(
                content = "",
                priority = "high",
                interrupt = true
            ), 1
        )

        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflated with the application context, so the layout does not pick up the activity
        // theme.
        val inflater2 = LayoutInflater.from(this.context?.applicationContext)
        return inflater2.inflate(R.layout.fragment_vehicle_driver_sctx_map, container, false)
    }

    override fun onDestroy() {
        NaviCategory.release()
        naviView?.setSCTXNaviViewListener(null)
        naviView?.onDestroy()
        // 回收Marker bitmap
        getStartIcon()?.recycle()
        getEndIcon()?.recycle()
        bitmapA?.recycle()
        bitmapZ?.recycle()
        getCarIcon()?.recycle()

        createDefaultIcon()?.recycle()
        getWaypointEndIcon1()?.recycle()
        getWaypointEndIcon2()?.recycle()
        getTransparentIcon()?.recycle()
        // Each marker is removed from the map before it is destroyed. The map is then cleared so
        // no stale markers remain.
        markerMap.values.forEach {
            it.remove()
            it.destroy()
        }
        markerMap.clear()

        waypointModels?.clear()
        waypointModels = null
        super.onDestroy()
        // Pending 2184 messages are dropped after super.onDestroy, so none run on the destroyed
        // fragment.
        handler.removeMessages(2184)
    }


    override fun onDestroyView() {
        naviView?.map?.apply {
            // 取消地图加载回调
            setOnMapLoadedListener(null)
        }
        //清除导航监听回调, 策略回调, 缓存等
        aMapNavi?.removeAMapNaviListener(this)
        aMapNavi?.removeParallelRoadListener(this)
        driverRouteManager?.setDriverRouteCallback(null)
        driverRouteManager?.destroy()
        removeBackgroundObserver()
        ubtUtil?.ubtNaviPageDestroy()
        ubtUtil?.ubtNaviStop()
        super.onDestroyView()
    }

    override fun onArriveDestination() {
    }

    override fun onArrivedWayPoint(p0: Int) {
        Log.d(TAG, " onArrivedWayPoint ID $p0 ")
        // Only arrival at waypoint index 0 sets the arrived state. Other indexes are only logged.
        if (p0 == 0) {
            arrivedWaypoint = true
            customNaviView?.setIsArrivedWaypoint(true)
        }
    }

    override fun onCalculateRouteFailure(errorCode: Int) {

    }

    override fun onCalculateRouteFailure(errorInfo: AMapCalcRouteResult?) {
        ubtUtil?.ubtNaviCalculateFailure(
            if (isWaypointShown) 10000 else naviStatus,
            errorInfo?.errorCode ?: 0,
            errorInfo?.errorDetail ?: ""
        )
    }

    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {
        //重算路径成功，改变途径点到达状态
        arrivedWaypoint = false
        customNaviView?.setIsArrivedWaypoint(false)

        val mNaviCarLocation = HLNaviLocation()
        try {
            // The reported target is the coordinate of the first waypoint. Without waypoints it is
            // the last route point. With no path it stays at 0.0/0.0.
            val wayPointCoord = aMapNavi?.run {
                this.naviPath?.wayPointIndex?.firstOrNull()?.let {
                    this.naviPath?.coordList?.get(it)
                } ?: this.naviPath?.coordList?.lastOrNull()
            }



            mNaviCarLocation.lat = wayPointCoord?.latitude ?: 0.0
            mNaviCarLocation.lng = wayPointCoord?.longitude ?: 0.0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // With no current path, length and time are sent as the string "null".
        ubtUtil?.ubtCalculateRouteSuccess(
            orderId,
            naviLocation,
            mNaviCarLocation,
            aMapNavi?.naviPath?.allLength.toString(),
            aMapNavi?.naviPath?.allTime.toString(),
            -1,
            routeId,
            if (isWaypointShown) 10000 else naviStatus,
            broadcastMode
        )
    }

    override fun onCalculateRouteSuccess(p0: IntArray?) {

    }

    override fun onEndEmulatorNavi() {

    }

    override fun onGetNavigationText(type: Int, text: String?) {
        // While pendingFlag is set, navigation text is neither spoken nor reported.
        if (pendingFlag.get()) return
        context?.run {
            var voice = if (TextUtils.isEmpty(text)) null else text

            voice?.let {
                // Each comma-separated clause that mentions a waypoint is dropped. The kept
                // clauses are joined again with a trailing comma, so "A,途经点B,C" becomes "A,C,".
                if (it.contains("途经点") || it.contains("途径点")) {
                    //过滤语音中包含的 途经点
                    val voiceBuff = StringBuffer()
                    it.split(",").forEach { itRun ->
                        if (!itRun.contains("途经点") && !itRun.contains("途径点")) {
                            voiceBuff.append(itRun).append(",")
                        }
                    }
                    voice = voiceBuff.toString()

                    // If nothing is left, or only a clause starting with "前方" survives the filter,
                    // the whole prompt is skipped, including the broadcast report below.
                    if (TextUtils.isEmpty(voice) || voice?.startsWith("前方,") == true) {
                        return
                    }
                }

                //检查是否静音，如果静音则不播报语音
                val mode = naviView?.currentViewMode
                // In view mode 0, prompts are always spoken, even when muted. In other modes they
                // are spoken only when ttsMuted is false, and with a different last argument (1
                // instead of 0).
                when {
                    mode != null && mode == 0 -> {
                        val applicationContext = this.applicationContext
                        TtsService.speak(
                            applicationContext,
                            TtsMsg(content = voice ?: "", priority = "high"), 0
                        )
                    }
                    !ttsMuted -> {
                        val applicationContext = this.applicationContext
                        TtsService.speak(
                            applicationContext,
                            TtsMsg(content = voice ?: "", priority = "high"), 1
                        )
                    }
                }
            }
            // 播报信息上报
            val trpl = voice ?: return
            val mMode = naviView?.currentViewMode
            // Report code: view mode 0 maps to 1, mode 1 maps to 2, and a null or any other mode
            // maps to 0.
            val trip = when {
                mMode != null && mMode == 0 -> 1
                mMode != null && mMode == 1 -> 2
                else -> 0
            }

            try {
                // Nothing is reported until isRouteReady is set. A reporting failure is only
                // logged, so navigation callbacks keep running.
                if (isRouteReady) {
                    ubtUtil?.ubtNaviBroadcast(
                        trip,
                        broadcastMode,
                        trpl
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onGetNavigationText(p0: String?) {

    }

    override fun onGpsOpenStatus(enabled: Boolean) {
        ubtUtil?.ubtNaviGPS(enabled)
    }

    override fun onGpsSignalWeak(p0: Boolean) {

    }


    override fun onInitNaviFailure() {

    }

    override fun onInitNaviSuccess() {

    }

    override fun onLocationChange(naviLocation: AMapNaviLocation?) {
        // Kept even when null, so it always reflects the latest callback. The speed display falls
        // back to 0 before the null return.
        lastAMapNaviLocation = naviLocation
        //实况模式下刷新车速
        customNaviView?.refreshSpeed(naviLocation?.speed ?: 0f)

        val location = naviLocation ?: return
        val carLocation = HLNaviCarLocation().apply {
            lat = location.coord.latitude
            lng = location.coord.longitude
            speed = location.speed
            time = location.time
            locationType = location.locationType
            curStepIndex = location.curStepIndex
            curLinkIndex = location.curLinkIndex
            curPointIndex = location.curPointIndex
        }
        ubtUtil?.setNaviLoc(carLocation)
        this.carLocation = carLocation
    }

    override fun onNaviAngleModeChanged(naviAngleMode: SCTXNaviViewOptions.NaviAngleMode?) {

    }

    override fun onNaviBackClick(): Boolean {
        // 默认行为
        return false
    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
        naviInfo ?: return
        //刷新导航的所有行车信息
        aMapNavi?.run {
            //刷新途经点信息
            customNaviView?.run {
                refreshWaypointInfo(wayPointInfos)
                refreshNaviInfo(naviInfo, naviPath)
            }
        }
        updateNaviInfo(naviInfo)
    }

    override fun onNaviRouteNotify(p0: AMapNaviRouteNotifyData?) {

    }

    override fun onNaviSettingClick() {

    }

    override fun onNaviViewMapModeChanged(p0: SCTXNaviViewOptions.NaviViewMapMode?) {

    }

    override fun onNaviViewShowMode(p0: Int) {

    }

    override fun onOverviewButtonClick() {
        ubtUtil?.ubtNaviOverviewButtonClick()
    }

    override fun onPlayRing(p0: Int) {

    }

    override fun onReCalculateRouteForTrafficJam() {

    }

    override fun onReCalculateRouteForYaw() {
        ubtUtil?.ubtNaviYaw()
    }

    override fun onSCTXNaviViewLoaded() {
    }

    override fun onServiceAreaUpdate(p0: Array<out AMapServiceAreaInfo>?) {

    }

    override fun onStartNavi(p0: Int) {

    }

    override fun onTrafficStatusUpdate() {

    }

    override fun onResume() {
        naviView?.onResume()
        super.onResume()
    }

    override fun onPause() {
        naviView?.onPause()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        naviView?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onDetach() {
        context?.run {
            // 取消TTS 播报
            val applicationContext = this.applicationContext
            TtsService.speak(
                applicationContext,
                TtsMsg(
                    content = "",
                    priority = "high",
                    interrupt = true
                ), 1
            )
        }
        super.onDetach()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                2201 -> {
                    // The result can arrive before the fragment is resumed. The setting is applied
                    // once it is resumed, while an activity is still attached.
                    lifecycleScope.launchWhenResumed {
                        activity?.let {
                            applyNaviSetting(
                                NaviSettingLoader.getInstance(it.application).loadSetting(true)
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "HLTaxiSctxFragment"
    }
}
