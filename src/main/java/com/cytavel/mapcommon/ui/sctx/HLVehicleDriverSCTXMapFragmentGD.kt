/*
 * Shows a driver's order route on an AMap shared-trip navigation view and runs turn-by-turn
 * guidance over it. onViewCreated finds the views, gets the AMapNavi instance and registers this
 * fragment as its navigation and parallel-road listener. initSCTX creates a DriverRouteManager
 * once, sets its order property or waypoints, and clears the pending flag when its coroutine ends.
 * Order-status callbacks pass status and order pairs on, and applyOrderState maps each status onto
 * the route manager, markers and camera. Navigation callbacks feed ETA and navi-info LiveData, the
 * custom navigation overlay, TTS playback and tracking events. The shared state is orderInfoModel,
 * waypointModels, wayPointInfos, cameraHelper and driverRouteManager, and onDestroyView and
 * onDestroy release these objects.
 */
package com.cytavel.mapcommon.ui.sctx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus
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
import com.amap.api.navi.view.OverviewButtonView
import com.amap.pickupspot.ui.StrokeTextView
import com.amap.sctx.CarInfo
import com.amap.sctx.DriverRouteManager
import com.amap.sctx.OrderProperty
import com.amap.sctx.RouteOverlayOptions
import com.amap.sctx.SCTXNaviViewListener
import com.amap.sctx.SCTXNaviViewOptions
import com.amap.sctx.SCTXRelayOrderInfo
import com.amap.sctx.WayPointInfo
import com.blankj.utilcode.util.ad
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.bundlelibrary.util.StringCodec
import com.cytavel.common.ui.util.ViewUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.map.navigator.model.HLBroadcastMode
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.driver.model.HLSCTXUpdatePointEntity
import com.cytavel.map.sctx.enum_.HLSCTXPointType
import com.cytavel.mapbundle.LocationProvider
import com.cytavel.mapbundle.base.AMapNaviProvider
import com.cytavel.mapcommon.model.api.order.NaviSettingModel
import com.cytavel.mapcommon.ui.widget.sctx.HLSCTXNaviView
import com.cytavel.mapcommon.ui.widget.sctx.VehicleCustomNaviView
import com.cytavel.mapcommon.util.DeviceUtils
import com.cytavel.mapcommon.util.MapCameraHelper
import com.cytavel.mapcommon.util.NaviSettingLoader
import com.cytavel.mapcommon.util.RouteCacheEntry
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.rentcar.R
import com.cytavel.vehicle.middle.amap.navi.config.NaviModeConstants
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TtsService
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapController
import com.cytavel.vehiclemap.component.map.model.MapPadding
import com.cytavel.vehiclemap.component.sctx.HLVehicleDriverSCTXMapFragment
import com.cytavel.vehiclemap.component.sctx.enums.HLLinkType
import com.cytavel.vehiclemap.component.sctx.enums.HLRoadClass
import com.cytavel.vehiclemap.component.sctx.mode.DriverState
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleEtaInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleNaviInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehiclePaxOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehiclePaxOrderSequenceModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleWaypointModel
import com.cytavel.vehiclemap.component.sctx.mode.NaviBroadcastState
import com.cytavel.vehiclemap.component.sctx.mode.UpdateDestEntity
import com.cytavel.vehiclemap.component.sctx.mode.UpdateStartEntity
import com.cytavel.vehiclemap.component.sctx.mode.WaypointInfoModel
import com.cytavel.vehiclemap.component.ubt.MapUbt
import com.cytavel.vehiclemap.component.ubt.ubtNaviModel
import com.cytavel.vehiclemap.util.DensityUtils
import org.codehaus.jackson.map.ObjectMapper
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.Pair
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

// Members used here and declared elsewhere:
//   private fun getAutoShowPaxPosition(): AtomicBoolean
//   private fun updatePaxOrderStates()
//   fun getNaviFlag(): AtomicBoolean
//   private fun setOrderInfo(model: HLVehicleOrderInfoModel)
//   private fun resetNaviState()
//   private fun encodeOrderId(orderId: String): String
//   private fun createMarkerIcon(name: String): BitmapDescriptor
//   fun refreshPaxOrder(paxOrderInfo: HLVehiclePaxOrderInfoModel)
//   fun onRouteEvent(event: Pair<Int, HLVehiclePaxOrderInfoModel>)
//   fun updatePoint(orderId: String, waypointId: String, position: HLSCTXPosition, type: HLSCTXPointType)
/**
 * 司机的 sctx navi fragment
 */
class HLVehicleDriverSCTXMapFragmentGD : HLVehicleDriverSCTXMapFragment(), AMapNaviListener, ParallelRoadListener,
   SCTXNaviViewListener {

   /**
    * MSG_REFRESH_ROUTE and MSG_SWITCH_NAVI have the same values as the literals used below: 2184
    * in the handler.removeMessages calls and 2201 as the request code in onActivityResult.
    * Changing one of these constants does not change those literals.
    */
   companion object {
      const val TAG = "HLTaxiSctxFragment"
      const val SWITCH_NAVI_DELAY = 5000L
      const val MSG_SWITCH_NAVI = 2201
      const val MSG_REFRESH_ROUTE = 2184
      const val LOG_ENABLED = true
      const val NAVI_TYPE_DEFAULT = "2"
      const val NAVI_TYPE_EMPTY = ""
      const val NAVI_TYPE_FIRST = "1"
      const val NAVI_TYPE_SECOND = "2"
      const val NAVI_TYPE_THIRD = "3"
      const val NAVI_TYPE_FOURTH = "4"
      const val ORDER_TYPE_TWO = "2"
      const val ORDER_TYPE_THREE = "3"

      /**
       * Builds the fragment and hands it the driver state. The padding check runs only when the
       * driverState field, read back after setDriverState, is non-null and carries a mapPadding.
       * Otherwise the fragment is returned without that step.
       */
      fun create(driverState: DriverState? = null): HLVehicleDriverSCTXMapFragment {
         val fm = HLVehicleDriverSCTXMapFragmentGD()
         fm.setDriverState(driverState)
         fm.driverState?.mapPadding?.let {
            fm.checkInitializingFinish(it)
         }
         return fm
      }
   }

   private var waypointEndIcon: BitmapDescriptor? = null
   private var isRouteShown = false
   private var retryCount = 0
   private var paxMarker: Marker? = null
   private var paxMarkerIcon: BitmapDescriptor? = null
   private var carMarker: Marker? = null
   private var carMarkerIcon: BitmapDescriptor? = null
   private var lastNaviLocation: AMapNaviLocation? = null
   private var isNaviStarted = false
   // 导航埋点上报
   private var ubtUtil: HLNaviUbtUtil? = null
   private var naviController: SctxNaviController? = null
   private var naviLocation: HLNaviLocation? = null
   private var naviCarLocation: HLNaviCarLocation? = null
   private var naviStatus = 0
   private var isOnParallelRoad = false
   private var isOnElevatedRoad = false
   private var isArrived = false
   private var isOffRoute = false
   private var isWaypointsChanged = false
   private var isViewCreated = false
   private var driverRouteManager: DriverRouteManager? = null
   private var naviSetting: NaviSettingModel? = null
   private var naviView: HLSCTXNaviView? = null
   private var naviState: NaviBroadcastState? = null
   private var customNaviView: VehicleCustomNaviView? = null
   private var naviCloseButton: ImageView? = null
   private var backButton: ImageView? = null
   // 途经点信息
   private var wayPointInfos: List<WayPointInfo>? = null
   private var isFirstRoute = false
   private var isNaviRunning = false
   private var isPaused = false
   private var aMapNavi: AMapNavi? = null
   private var cameraHelper: MapCameraHelper? = null
   private var refreshJob: Job? = null
   private var waypointStartIcon: BitmapDescriptor? = null
   /**
    * Four dp values converted to pixels once, when the fragment is constructed. The same object is
    * later passed to MapCameraHelper in setupCameraHelper. mapListener is initialised to this same
    * instance.
    */
   private var mapPadding = MapPadding(
      DensityUtils.dp2px(50),
      DensityUtils.dp2px(240),
      DensityUtils.dp2px(50),
      DensityUtils.dp2px(200)
   )
   /**
    * Set to true only by onDriverCancel.
    */
   private val isOrderFinish: AtomicBoolean by lazy { AtomicBoolean(false) }
   private var currentOrderStatus = 99
   private var currentOrderId = ""
   private var isFirstShow = true
   private var isAutoZoom = true
   private var routeId = ""
   private val coroutineScope = CoroutineScopeHolder()
   private var isVoiceEnabled = true
   /**
    * Created on first access and bound to the main looper, so onSwitchNaviMessage runs on the UI
    * thread whichever thread posts the message.
    */
   private val mSwitchNaviHandler: Handler by lazy {
      object : Handler(Looper.getMainLooper()) {
         override fun handleMessage(msg: Message) {
            onSwitchNaviMessage(msg)
         }
      }
   }
   private val mPaxPositionManagerMap: HashMap<String, Any> by lazy { HashMap<String, Any>() }
   private val mPaxIconBitmapDescriptor: BitmapDescriptor by lazy {
      BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_pax_icon)
   }
   private val mCarIconBitmapDescriptor: BitmapDescriptor by lazy {
      BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_car_icon)
   }
   private val mPaxMarkerMap: HashMap<String, Marker> by lazy { HashMap<String, Marker>() }
   private val mWaypointStartBitmapDescriptor1: BitmapDescriptor by lazy {
      BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_start1)
   }
   private val mWaypointEndBitmapDescriptor1: BitmapDescriptor by lazy {
      BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_end1)
   }
   private val mWaypointStartBitmapDescriptor2: BitmapDescriptor by lazy {
      BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_start2)
   }
   private val mWaypointEndBitmapDescriptor2: BitmapDescriptor by lazy {
      BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_end2)
   }
   private val mWaypointStartBitmapDescriptor: BitmapDescriptor by lazy {
      BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_start)
   }
   private val mWaypointEndBitmapDescriptor: BitmapDescriptor by lazy {
      BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_end)
   }
   /**
    * A 1x1 ARGB_8888 bitmap, whose pixels start out fully transparent. Drawing with it makes
    * whatever uses it invisible.
    */
   private val transparentBitmapDescriptor: BitmapDescriptor by lazy {
      BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
   }
   private val mColorFF242729: Int by lazy { Color.parseColor("#FF242729") }
   private val initializing: AtomicBoolean by lazy { AtomicBoolean(false) }
   private val mSctxNaviViewOptions: SCTXNaviViewOptions by lazy { SCTXNaviViewOptions() }
   /**
    * This same instance is registered with observeForever in addBackgroundObserver and removed in
    * removeBackgroundObserver. Removal needs the identical object, so it is a single field and not
    * a new lambda each time.
    */
   private val backgroundObserver = Observer<Boolean> { onBackgroundChanged(it) }
   private val mIsEnabledAutoShowPaxPosition: AtomicBoolean by lazy { AtomicBoolean(false) }
   private var orderInfo: HLVehicleOrderInfoModel? = HLVehicleOrderInfoModel()
   private var waypoints: List<HLVehicleWaypointModel> = ArrayList()
   private val mDriverRouteCallback: DriverRouteManager.DriverRouteCallback by lazy { createDriverRouteCallback() }
   private var naviSettingModel: NaviSettingModel? = null
   /**
    * Holds the value setBroadcastMode computed. updateUbtNaviSettings does not read it, but
    * onCalculateRouteSuccess and onGetNavigationText send it with their tracking events.
    */
   private var broadcastMode: Int = 0
   // 是否静音
   private var ttsMuted = false
   private var driverState: DriverState? = null
   /**
    * Set true by onArrivedWayPoint(0) and cleared by onCalculateRouteSuccess. While it is true,
    * updateNaviInfo posts -1 for both distance and time.
    */
   private var arrivedWaypoint = false
   private var naviStarted = false
   /**
    * updateCameraInfo uses it to hold the last over-speed result for fixed cameras, so a tracking
    * event is sent only when that result changes.
    */
   private var isNaviPaused = false
   private var isRouteReady = false
   private val backgroundState: CoroutineScopeHolder = CoroutineScopeHolder()
   private var naviInfoHolder: NaviModeHolder? = null
   private var orderInfoModel: HLVehicleOrderInfoModel? = null
   private var waypointModels: MutableList<HLVehicleWaypointModel>? = null
   /**
    * A one-shot flag. updatePoint sets it, and the next initSCTX clears it and skips
    * NaviCategory.sync that one time.
    */
   private var isCameraLocked: Boolean = false
   private var isRefreshing: Boolean = false
   private var endIcon: BitmapDescriptor? = null
   /**
    * True only when the device flag initialized is set, the order type is 0 and the first
    * passenger status is 20. It enables the online car-hailing plan route. It also makes the route
    * calculation events report strategy 10000 in place of naviStatus.
    */
   private var isWaypointShown: Boolean = false
   /**
    * Filled in onViewCreated from DeviceUtils.isEnabled. While it is false, isWaypointShown stays
    * false.
    */
   private var initialized = false
   private var markerIcon: BitmapDescriptor? = null
   private var sctxOverlay: SctxOverlay? = null
   private var carLocation: HLNaviCarLocation? = null
   private var orderId: String? = null
   private var isBridgeShown = false
   private var marker: Marker? = null
   private var aMapNaviLocation: AMapNaviLocation? = null
   private var isDestinationError = false
   private var overviewMode = false
   /**
    * Points to the same MapPadding instance as mapPadding. initSCTX and setRefreshVisibility copy
    * its four sides into the route overlay margins.
    */
   private var mapListener: MapPadding = mapPadding
   private var plateNumber: String? = null
   private var wayPointModels: MutableList<HLVehicleWaypointModel>? = null
   private val paxPositionManagerMap by lazy {
      HashMap<String, RouteCacheEntry>()
   }
   private val paxIconBitmapDescriptor: BitmapDescriptor by lazy {
      createMarkerIcon("")
   }
   private val carIconBitmapDescriptor: BitmapDescriptor by lazy {
      createMarkerIcon("")
   }
   private var naviUbtUtil: HLNaviUbtUtil? = null
   private var sctxHelper: DriverSctxHelper? = null
   private var isMapReady = false
   private var isFirstLocation = false
   private var isNaviViewCreated = false
   private var isRouteCalculated = false
   private var carBitmapDescriptor: BitmapDescriptor? = null
   private var routeCount = 0
   private val markerMap by lazy {
      HashMap<String, Marker>()
   }
   private val carIcon by lazy {
      createMarkerIcon("")
   }
   private var job: Job? = null
   private val handler by lazy {
      Handler(Looper.getMainLooper())
   }
   /**
    * 0 when no road-switch view is shown, 1 when the parallel-road view is shown (alone or with
    * the elevated one), 2 when only the elevated state is shown.
    */
   private var currentIndex = 0
   private var isViewModeLocked = false
   private var isSctxStarted = false
   private var autoZoom = false
   private var bitmapZ: BitmapDescriptor? = null
   private var hasSpeedCamera = false
   private var lastAMapNaviLocation: AMapNaviLocation?= null
   private var bitmapA: BitmapDescriptor? = null
   /**
    * The last over-speed result for an interval (average-speed) camera, kept so that only changes
    * are reported.
    */
   private var intervalOverSpeeding = false
   private var routeTag: String? = null
   private var isNaviReady: Boolean = false

   /**
    * Waits until the fragment is resumed, applies orderInfo again through setOrderInfo, and then
    * updates the passenger markers only when automatic passenger display is on. The try block
    * covers launching the coroutine, not the work the coroutine later does.
    */
   private fun refreshForced() {
      try {
         lifecycleScope.launchWhenResumed {
            orderInfo?.let {
               setOrderInfo(it)
            }
            if (mIsEnabledAutoShowPaxPosition.get()) {
               updatePaxOrderStates()
            }
         }
      } catch (e: java.lang.Exception) {
         e.printStackTrace()
      }
   }

   /**
    * Sorts each passenger order by status. A status above 40, or -1, is treated as a cancelled
    * order and its marker is handled by onPaxOrderCancel. Any other status refreshes the position.
    * For example, status 50 goes to onPaxOrderCancel and status 40 to updatePaxPosition. Nothing
    * happens when orderInfo or its map is null.
    */
   private fun updatePaxOrderStates() {
      orderInfo?.let { info ->
         info.paxOrderMap?.let { orderMap ->
            for (model in orderMap.values) {
               if (model.orderStatus > 40 || model.orderStatus == -1) {
                  onPaxOrderCancel(model)
               } else {
                  updatePaxPosition(model)
               }
            }
            return
         }
         return
      }
      return
   }

   /**
    * Removes and destroys both label markers and recycles their icons. The icon fields are set to
    * null so that later code builds new descriptors, but paxMarker and carMarker keep their
    * references after destroy.
    */
   private fun clearMarkers() {
      paxMarker?.let {
         it.remove()
         it.destroy()
      }

      paxMarkerIcon?.recycle()
      paxMarkerIcon = null

      carMarker?.let {
         it.remove()
         it.destroy()
      }

      carMarkerIcon?.recycle()
      carMarkerIcon = null
   }

   /**
    * Builds the start icon once and caches it in waypointStartIcon. Every later call returns the
    * same descriptor, which buildWayPoints and createRouteOverlayOptions share.
    */
   private fun getStartPointIcon(): BitmapDescriptor {
      return waypointStartIcon ?: run {
         BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_start0).also {
            waypointStartIcon = it
         }
      }
   }

   /**
    * Same caching as getStartPointIcon, for the end icon in waypointEndIcon.
    */
   private fun getEndPointIcon(): BitmapDescriptor {
      return waypointEndIcon ?: run {
         BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_end0).also {
            waypointEndIcon = it
         }
      }
   }

   /**
    * Returns a new options object on each call, using the shared car icon, the cached start and
    * end icons, a 28 dp line width and an empty info window. The 30/150/30/40 dp margins are
    * defaults: initSCTX and setRefreshVisibility replace them with the mapListener margins.
    */
   private fun createRouteOverlayOptions(): RouteOverlayOptions {
      return RouteOverlayOptions().also { options ->
         options.carIcon(mCarIconBitmapDescriptor)
         options.startPointIcon(getStartPointIcon())
         options.endPointIcon(getEndPointIcon())
         options.routeLineWidth(DensityUtils.dp2px(28))
         options.infoWindowAdapter(EmptyInfoWindowAdapter())
         options.margin(DensityUtils.dp2px(30), DensityUtils.dp2px(150), DensityUtils.dp2px(30), DensityUtils.dp2px(40))
      }
   }

   // The camera helper takes over zooming, so the route manager's own zooming is turned off.
   private fun setupCameraHelper() {
      // A new helper is built only when the navigation view's map and the route manager both
      // exist, and it uses camera mode 0. Otherwise an existing helper is reset. If neither
      // exists, the safe calls below skip the zoom and only the route manager's flags are changed.
      if (cameraHelper == null) {
         naviView?.let {
            it.map?.let { amap ->
               driverRouteManager?.let { routeManager ->
                  cameraHelper = MapCameraHelper(
                     this,
                     routeManager,
                     amap,
                     mapPadding,
                     0
                  )
               }
            }
         }
      } else {
         cameraHelper?.reset()
      }
      cameraHelper?.zoomToSpan()
      driverRouteManager?.setForceZoomToSpanWhenRouteUpdate(false)
      driverRouteManager?.setAutoZoomToSpanEnable(false)
   }

   /**
    * Must run after the view is inflated, because every lookup goes through view. A stored
    * broadcast mode of 0 is not applied, so the navigation default stays until a setting arrives.
    */
   private fun bindViews() {
      naviState?.let { state ->
         if (state.broadcastMode != 0) {
            setBroadcastMode(state.broadcastMode)
         }
      }

      naviView?.let {
         it.setLazyOverviewButtonView(view?.findViewById<OverviewButtonView>(R.id.overviewButton))
         it.setSCTXNaviViewListener(this)
      }

      naviCloseButton?.setOnClickListener { onNaviCloseClick(it) }
      view?.findViewById<LinearLayout>(R.id.ll_navi_setting)?.setOnClickListener { onNaviSettingClick(it) }
      view?.findViewById<ImageView>(R.id.parallelView)?.setOnClickListener { onParallelViewClick(it) }
      view?.findViewById<ImageView>(R.id.parallelViewAbove)?.setOnClickListener { onParallelViewAboveClick(it) }
      view?.findViewById<LinearLayout>(R.id.ll_navi_refresh)?.setOnClickListener { onNaviRefreshClick(it) }
      backButton?.setOnClickListener { onBackClick(it) }
   }

   /**
    * observeForever keeps the observer active regardless of the fragment lifecycle. The matching
    * removal is in onDestroyView through removeBackgroundObserver. Failures from AppState are only
    * printed.
    */
   private fun addBackgroundObserver() {
      coroutineScope.launch {
         try {
            AppState.getInstance().backGroundState.observeForever(backgroundObserver)
         } catch (e: java.lang.Exception) {
            e.printStackTrace()
         }
      }
   }

   private fun removeBackgroundObserver(){
      backgroundState.launch {
         try {
            AppState.getInstance().backGroundState.removeObserver(backgroundObserver)
         }catch (e: Exception){
            e.printStackTrace()
         }
      }
   }

   /**
    * Checks pendingFlagOf every 10 ms and resumes with true once the flag is false. initSCTX's
    * coroutine clears the flag through getPendingFlagOf() after it applies settings and order
    * state. The do-while form waits at least 10 ms even when the flag is already false. If the
    * flag never clears, the caller waits as long as lifecycleScope lives.
    */
   private suspend fun checkInitializingFinish():Boolean{
      return suspendCancellableCoroutine { continuation ->
         lifecycleScope.launch {
            // Poll until initialization has finished
            do {
               delay(10)
            } while (pendingFlagOf.get())
            continuation.resume(true)
         }
      }
   }

   /**
    * Serialises the map to JSON with Jackson and returns an empty string if serialisation throws,
    * so the tracking call still receives a string.
    */
   private fun buildParamString(paramMap: HashMap<String, out Any>): String {
      return try {
         ObjectMapper().writeValueAsString(paramMap)
      }catch (e: Exception){
         ""
      }
   }

   /**
    * Maps 1 to concise, 2 to mute, and anything else to detailed. Mute only sets ttsMuted and is
    * not passed to AMapNavi. For example, after mode 1 and then mode 2, the navigation instance
    * stays concise while speech is muted.
    */
   private fun setBroadcastMode(mode: Int) {
      val broadcastMode = when (mode) {
         1 -> HLBroadcastMode.CONCISE
         2 -> HLBroadcastMode.MUTE
         else -> HLBroadcastMode.DETAILED
      }
      val isMute = broadcastMode == HLBroadcastMode.MUTE
      ttsMuted = isMute
      if (!isMute) {
         aMapNavi?.setBroadcastMode(broadcastMode)
      }
      this.broadcastMode = broadcastMode
   }

   private fun updateNaviInfo(naviInfo: NaviInfo) {
      // Finds the link the car is on by indexing the current path's steps with curStep and that
      // step's links with curLink. If the path is missing, roadClass and linkType become null and
      // map to DEFAULT.
      val link = aMapNavi?.naviPath?.steps?.get(
         naviInfo.curStep
      )?.links?.get(naviInfo.curLink)
      val roadClass = link?.roadClass
      val linkType = link?.linkType
      val naviInfoModel = HLVehicleNaviInfoModel()
      // ETA order: a reached waypoint posts -1/-1. Otherwise the first upcoming via point is used,
      // and then the whole remaining path. For example, a first via point at 1200 m and 300 s
      // posts (1200, 300) even if the path has 8000 m left.
      if (arrivedWaypoint) {
         getEtaInfoLD().postValue(HLVehicleEtaInfoModel(-1, -1))
         naviInfoModel.setRemainingDistance(-1)
         naviInfoModel.setEstimatedTime(-1)
      } else {
         val viaInfos = naviInfo.toViaInfo
         if (viaInfos != null && viaInfos.isNotEmpty()) {
            getEtaInfoLD().postValue(HLVehicleEtaInfoModel(viaInfos[0].distance, viaInfos[0].time))
            naviInfoModel.setRemainingDistance(viaInfos[0].distance)
            naviInfoModel.setEstimatedTime(viaInfos[0].time)
         } else {
            getEtaInfoLD().postValue(HLVehicleEtaInfoModel(naviInfo.pathRetainDistance, naviInfo.pathRetainTime))
            naviInfoModel.setRemainingDistance(naviInfo.pathRetainDistance)
            naviInfoModel.setEstimatedTime(naviInfo.pathRetainTime)
         }
      }
      naviInfoModel.setRoadClass(getRoadClass(roadClass))
      naviInfoModel.setLinkType(getLinkType(linkType))
      getNaviInfoLD().postValue(naviInfoModel)
      val modelList = ArrayList<WaypointInfoModel>()
      naviInfo.toViaInfo?.forEach {
         modelList.add(WaypointInfoModel(it.viaIndex, it.distance, it.time))
      }
      // Waypoint lists are posted only when at least one via point exists, so observers keep the
      // last non-empty list after the final waypoint. The second LiveData receives its own copy
      // made by toList.
      if (modelList.size > 0) {
         getWaypointInfoLD().postValue(modelList)
         getNextWaypointInfoLD().postValue(modelList.toList())
      }
   }

   /**
    * The first non-null setting applies every field. Later settings apply only the fields that
    * differ from the stored model. A null setting changes nothing but still sends the tracking
    * event. The four strategy flags are whether the list contains 0, 2, 1 and 3, in that order.
    */
   private fun applyNaviSetting(setting: NaviSettingModel?) {
      if (naviSettingModel == null && setting != null) {
         this.updateDrivingStrategy(setting.drivingStrategy.contains(0), setting.drivingStrategy.contains(2), setting.drivingStrategy.contains(1), setting.drivingStrategy.contains(3), false)
         this.setBroadcastMode(setting.broadcastMode)
         this.setAutoChangeNaviZoom2(setting.autoZoomMap)
         naviView?.getMap()?.isTrafficEnabled = setting.showTraffic
         applyAngleMode(if (setting.trackingMode == 1) SCTXNaviViewOptions.NaviAngleMode.NORTH_UP_MODE else SCTXNaviViewOptions.NaviAngleMode.CAR_UP_MODE)
         // The first-time branch converts mapViewModeType with toInt() before matching 1 to day
         // and 2 to night, with every other value giving auto.
         applyNaviViewMapMode(when (setting.mapViewModeType.toInt()) {
            1 -> SCTXNaviViewOptions.NaviViewMapMode.DAY
            2 -> SCTXNaviViewOptions.NaviViewMapMode.NEIGHT
            else -> SCTXNaviViewOptions.NaviViewMapMode.AUTO
         })
         naviView?.setSCTXNaviViewOptions(getNaviViewOptions())
         this.naviSettingModel = setting
      } else if ((this.naviSettingModel != null && setting != null)) {
         // The strategy counts as changed when the list sizes differ or the new list holds an
         // entry the old one lacks. For example, [0,2] to [2,0] is unchanged, and [0] to [1] is
         // changed.
         val drivingStrategyChanged: Boolean = naviSettingModel?.drivingStrategy?.size != setting.drivingStrategy.size ||
                     (setting.drivingStrategy.isNotEmpty() &&
                           setting.drivingStrategy.any {
                              naviSettingModel?.drivingStrategy?.contains(it) != true
                           })
         if(drivingStrategyChanged){
            this.updateDrivingStrategy(setting.drivingStrategy.contains(0), setting.drivingStrategy.contains(2), setting.drivingStrategy.contains(1), setting.drivingStrategy.contains(3), false)
         }
         if (naviSettingModel?.broadcastMode != setting.broadcastMode) {
            this.setBroadcastMode(setting.broadcastMode)
         }
         if (naviSettingModel?.autoZoomMap != setting.autoZoomMap) {
            this.setAutoChangeNaviZoom2(setting.autoZoomMap)
         }
         if (naviSettingModel?.showTraffic != setting.showTraffic) {
            naviView?.getMap()?.isTrafficEnabled = setting.showTraffic
         }
         if (naviSettingModel?.trackingMode != setting.trackingMode) {
            applyAngleMode(if (setting.trackingMode == 1) SCTXNaviViewOptions.NaviAngleMode.NORTH_UP_MODE else SCTXNaviViewOptions.NaviAngleMode.CAR_UP_MODE)
         }
         if (naviSettingModel?.mapViewModeType != setting.mapViewModeType) {
            applyNaviViewMapMode(when (setting.mapViewModeType) {
               1 -> SCTXNaviViewOptions.NaviViewMapMode.DAY
               2 -> SCTXNaviViewOptions.NaviViewMapMode.NEIGHT
               else -> SCTXNaviViewOptions.NaviViewMapMode.AUTO
            })
         }
         // The options object is pushed to the view only when zoom, angle or map mode changed.
         // Traffic and broadcast changes act directly and do not need it.
         if(naviSettingModel?.autoZoomMap != setting.autoZoomMap ||
            naviSettingModel?.trackingMode != setting.trackingMode ||
            naviSettingModel?.mapViewModeType != setting.mapViewModeType){
            naviView?.setSCTXNaviViewOptions(getNaviViewOptions())
         }
         this.naviSettingModel = setting
      }
      this.updateUbtNaviSettings()
   }

   /**
    * Changes the shared options object in place. The view sees the change only when
    * applyNaviSetting next calls setSCTXNaviViewOptions.
    */
   private fun applyAngleMode(mode: SCTXNaviViewOptions.NaviAngleMode) {
      getNaviViewOptions().setNaviAngleMode(mode)
   }

   private fun applyNaviViewMapMode(mode: SCTXNaviViewOptions.NaviViewMapMode) {
      getNaviViewOptions().setNaviViewMapMode(mode)
   }

   private fun onInitViewClick(view: View){
      ViewUtils.runDelayed(action = InitViewClickAction(this))
   }

   private fun onBackgroundChanged(isBackground: Boolean){
      ubtUtil?.ubtNaviBackground(isBackground)
   }

   /**
    * Each event of type 1001 uses up one recalculation retry while the counter is positive. For
    * example, a count of 2 allows two recalculations and ignores a third 1001. Type 0 records the
    * current path id. The two checks are independent.
    */
   private fun onRouteEvent(typeMsgPair: Pair<Int, Any?>){
      if(1001 == typeMsgPair.first && reCalculateRouteCount.get() > 0){
         reCalculateRouteCount.decrementAndGet()
         driverRouteManager?.reCalculateRoute()
      }
      if (typeMsgPair.first == 0) {
         val pathId = aMapNavi?.naviPath?.pathid
         pathId?.let {
            NaviCategory.updatePathId(it)
         }
      }
   }

   /**
    * Acts only when an order model exists and the route is in the refresh state. It first restores
    * the normal traffic styling and then applies the order again through refreshForced.
    */
   private fun onRefreshClick(view: View) {
      ViewUtils.singleClick {
         orderInfoModel?.run {
            if (isRefreshing) {
               setRefreshVisibility(false)
               refreshForced()
            }
         }
      }
   }

   /**
    * Sends business line, scene and both order ids to tracking as one JSON string. Any exception
    * is printed and not thrown.
    */
   private fun reportNaviMode(holder: NaviModeHolder) {
      try {
         val business = hashMapOf<String, Any>()
         business["business_line"] = holder.businessLine
         business["business_sce"] = holder.businessScene
         business["paxOrderId"] = holder.paxOrderId
         business["driverOrderId"] = holder.driverOrderId
         ubtUtil?.setBusinessInfo(buildParamString(business))
      } catch (e: Exception) {
         e.printStackTrace()
      }
   }

   private fun orderUpdate(orderData: Pair<Int, HLVehiclePaxOrderInfoModel>) {
      // Does nothing without an order model. It also returns early when the passenger order is
      // unknown or already has the incoming status, so repeated events are ignored.
      val orderInfoModel = this.orderInfoModel ?: return
      orderInfoModel.apply {
         val paxOrderInfo = paxOrderMap[orderData.second.orderId]
         //订单没变化
         if (paxOrderInfo == null || paxOrderInfo.orderStatus == orderData.first) {
            return
         }
         when (orderData.first) {
            -1, 60 -> {
               applyOrderState(orderInfoModel, orderData)
            }
            // 170 and 180 end the whole trip. Every passenger order is first forced to 60 or to
            // -1, and then the incoming pair is applied as usual.
            170 -> {
               orderInfoModel.paxOrderMap.forEach {
                  it.value.orderStatus = 60
               }
               applyOrderState(orderInfoModel, orderData)
            }
            180 -> {
               orderInfoModel.paxOrderMap.forEach {
                  it.value.orderStatus = -1
               }
               applyOrderState(orderInfoModel, orderData)
            }
            else -> {
               // Any other status waits for the end of initSCTX through checkInitializingFinish,
               // and then applies the state in a second coroutine that also waits for the resumed
               // state. For example, a change from 20 to 40 waits here.
               lifecycleScope.launchWhenResumed {
                  // wait until initialization has finished before applying the new state
                  if (checkInitializingFinish()) {
                     lifecycleScope.launchWhenResumed {
                        applyOrderState(orderInfoModel, orderData)
                     }
                  }
               }
            }
         }
      }
   }

   private fun applyOrderState(
      orderInfo: HLVehicleOrderInfoModel,
      orderData: Pair<Int, HLVehiclePaxOrderInfoModel>
   ) {
      // Clears both waypoint caches before the new state is applied. For type 1, buildWayPoints
      // then refills them.
      wayPointInfos = null
      waypointModels?.clear()

      orderInfo.syncGDNavigationRoute = true
      orderInfo.paxOrderMap[orderData.second.orderId]?.orderStatus = orderData.first
      NaviCategory.syncOrderInfo(orderInfo)

      // The same rule as in initSCTX: the plan route is enabled only for type 0 at status 20 when
      // the device flag is on.
      isWaypointShown = initialized && orderInfo.driverOrderType == 0 && orderData.first == 20
      driverRouteManager?.setOnlineCarHailingPlanRouteEnable(isWaypointShown)

      // Order state mapping for type 0: 20 maps to 1, 40 to 2, 50 to 3, and -1, 60, 170 and 180 to
      // 4; anything else maps to 0. For type 1, statuses 20, 40, 50, -1 and 60 rebuild the
      // waypoint list, 170 and 180 set state 4, and other statuses change nothing.
      when (orderInfo.driverOrderType) {
         0 -> {
            // maps the order status onto the route manager's order state
            when ( orderData.first) {
               -1 -> {
                  driverRouteManager?.setOrderState(4)
               }
               20 -> {
                  driverRouteManager?.setOrderState(1)
               }
               40 -> {
                  driverRouteManager?.setOrderState(2)
               }
               50 -> {
                  driverRouteManager?.setOrderState(3)
               }
               60,170,180 -> {
                  driverRouteManager?.setOrderState(4)
               }
               else -> {
                  driverRouteManager?.setOrderState(0)
               }
            }
         }
         1 -> {
            when (orderData.first) {
               20
               ,40
               ,50
               ,-1
               ,60
               ->{
                  driverRouteManager?.setWayPoints(buildWayPoints(orderInfo))
               }
               180, 170 -> {
                  driverRouteManager?.setOrderState(4)
               }
               else -> {}
            }
         }
      }

      refreshOrderRoute(orderInfo)
      updateMarkerVisibility(orderInfo)
      // One flag drives three things: the route shows in mode 2 instead of 1, the traffic colours
      // become transparent, and the refresh state is set when the coordinates needed for this
      // stage are invalid.
      val endPointPending = isEndPointPending(orderInfo)
      driverRouteManager?.showRouteWhileWaitingPassenger(if (endPointPending) 2 else 1)
      isRefreshing = endPointPending
      setRefreshVisibility(isRefreshing)
      showOrderState(orderInfo, orderData)
      naviInfoHolder = NaviModeHolder().apply {
         businessLine = "2"
         businessScene = mapLabel(orderData.first)
         driverOrderId = orderInfo.driverOrderId
         paxOrderId = orderData.second.orderId
      }
      // The holder was assigned in the previous statement, so the !! cannot meet null here.
      reportNaviMode(naviInfoHolder!!)
   }

   /**
    * Rejects null, a zero latitude or longitude, and values outside the normal coordinate ranges.
    * For example, (0.0, 116.4) and (95.0, 10.0) are rejected and (39.9, 116.4) is accepted.
    */
   private fun isValidLatLng(v: VehicleLatLng?): Boolean = v != null &&
         v.lat != 0.0 && v.lng != 0.0 &&
         v.lat in -90.0..90.0 && v.lng in -180.0..180.0

   // type 0 marks the start point, type 1 the end point
   private fun createPaxMarker(paxOrderId: String, type: Int) {
      // Reads the passenger order from orderInfoModel and skips it when a coordinate is zero or
      // the name is empty. The start label is kept in endIcon at z-index 3, and the end label in
      // carMarkerIcon at z-index 4. The map is looked up from the view on each call, so nothing is
      // added once the view is gone.
      val vm = orderInfoModel ?: return
      val item = vm.paxOrderMap?.get(paxOrderId) ?: return
      if (type == 0) {
         val start = item.startLatLng
         val name = item.startName
         if (start.lat == 0.0 || start.lng == 0.0 || name == "") return
         paxMarker = view?.findViewById<HLSCTXNaviView>(R.id.sctxNaviView)?.map?.addMarker(MarkerOptions()
            .position(LatLng(start.lat, start.lng))
            .icon(createMarkerIcon(name).apply { endIcon = this }).zIndex(3f).anchor(0f, 0.2f)
         )
      } else if (type == 1) {
         val end = item.endLatLng
         val name = item.endName
         if (end.lat == 0.0 || end.lng == 0.0 || name == "") return
         carMarker = view?.findViewById<HLSCTXNaviView>(R.id.sctxNaviView)?.map?.addMarker(MarkerOptions()
            .position(LatLng(end.lat, end.lng))
            .icon(createMarkerIcon(name).apply {
               carMarkerIcon = this
            }).zIndex(4f).anchor(0f, 0.2f)
         )
      }
   }

   /**
    * The ids are encoded before syncing. isCameraLocked is set so that the next initSCTX skips its
    * own sync. Missing coordinates are stored as 0.0 and missing names as empty strings, which
    * makes isValidLatLng treat them as invalid.
    */
   private fun updatePoint(driverOrderId: String, paxOrderId: String, point: HLSCTXPosition?, pointType: HLSCTXPointType) {
      val info = HLSCTXUpdatePointEntity().apply {
         this.driverOrderId = StringCodec.encode(driverOrderId)
         this.paxOrderId = StringCodec.encode(paxOrderId)
         this.point = point
         this.pointType = pointType
      }
      isCameraLocked = true
      NaviCategory.syncPoint(info)
      orderInfoModel?.let {
         it.paxOrderMap[paxOrderId]?.run {
            when (pointType) {
               HLSCTXPointType.END -> {
                  endLatLng = VehicleLatLng(point?.lat ?: 0.0, point?.lng ?: 0.0)
                  endName = point?.shortAddress ?: ""
                  endPOIId = point?.poiId ?: ""
               }
               HLSCTXPointType.START -> {
                  startLatLng = VehicleLatLng(point?.lat ?: 0.0, point?.lng ?: 0.0)
                  startName = point?.shortAddress ?: ""
                  startPOIId = point?.poiId ?: ""
               }
               else -> {}
            }
         }
         // The view mode is read before refreshForced. Mode 0 then calls onDriverFinish and mode 1
         // calls onDriverStart, and any other mode only refreshes.
         naviView?.run {
            val viewMode = currentViewMode
            refreshForced()
            when (viewMode) {
               0 -> this@HLVehicleDriverSCTXMapFragmentGD.onDriverFinish()
               1 -> this@HLVehicleDriverSCTXMapFragmentGD.onDriverStart()
            }
         }
      }
   }

   /**
    * Sends nothing for a null list. A non-null list, even an empty one, is serialised into the
    * event.
    */
   private fun reportGdWaypoints(waypointList: List<HLVehiclePaxOrderSequenceModel>?) {
      if (waypointList != null) {
         UbtTracker.getInstance().track(
            UbtEvent("sctx.driver.update.gdwaypoints", "ecoexpress").apply {
               putParam("waypointList", com.blankj.utilcode.util.ad.a(waypointList))
            }
         )
      }
   }

   private fun applyPathStrategy(isCostFirst: Boolean, isHighwayFirst: Boolean, isAvoidCongestion: Boolean, isNotHighway: Boolean, isNaviOptimize: Boolean = false) {
      // With all four flags false, strategy 10 is used directly. Otherwise AMapNavi converts the
      // flags, and the method returns early if there is no navigation instance. In both branches
      // the route is recalculated only after a setting model has been stored, so the first call in
      // applyNaviSetting sets the strategy without recalculating.
      val costFirstOption = !isCostFirst && !isHighwayFirst && !isAvoidCongestion && !isNotHighway
      val driverRouteManager = driverRouteManager ?: return
      driverRouteManager.setOnlineCarHailingPlanRouteEnable(isWaypointShown)
      if (costFirstOption) {
         driverRouteManager.setPathPlanningStrategy(10)
         naviStatus = 10
         naviSettingModel ?: return
         driverRouteManager.reCalculateRoute()
      } else {
         val status = aMapNavi?.run {
            strategyConvert(isCostFirst, isHighwayFirst, isAvoidCongestion, isNotHighway, isNaviOptimize)
         } ?: return
         driverRouteManager.setPathPlanningStrategy(status)
         naviStatus = status
         naviSettingModel ?: return
         driverRouteManager.reCalculateRoute()
      }
   }

   /**
    * Renders the address into a bitmap marker: at most three lines, at most 160 dp wide,
    * ellipsized at the end. The textSize setter takes scaled units but the getter returns pixels,
    * so the stroke width is the pixel size divided by six. For example, 36 px gives a 6 px stroke.
    * The fragment must be attached, because the view is built from activity.
    */
   private fun createMarkerIcon(address: String?): BitmapDescriptor {
      val textView = StrokeTextView(activity)
      textView.textSize = 12f
      textView.setStrokeColor(Color.WHITE)
      textView.setStrokeWidth((textView.textSize/6).toInt())
      textView.maxLines = 3
      textView.maxWidth = DensityUtils.dp2px(160)
      textView.ellipsize = TextUtils.TruncateAt.END
      textView.setPadding(DensityUtils.dp2px(8), DensityUtils.dp2px(5), DensityUtils.dp2px(8), DensityUtils.dp2px(5))
      textView.setTextColor(getColorFF242729())
      textView.typeface = Typeface.DEFAULT_BOLD
      textView.text = address
      return BitmapDescriptorFactory.fromView(textView)
   }

   /**
    * Maps status 20 to "1", 40 to "2" and 50 to "3". The terminal statuses -1, 60, 170 and 180
    * give "4", and any other value, null included, gives an empty string.
    */
   private fun mapLabel(orderStatus: Int?) =
      when (orderStatus) {
         20 -> "1"
         50 -> "3"
         40 -> "2"
         -1,180,170,60 -> "4"
         else -> ""
      }

   private fun showOrderState(orderInfo: HLVehicleOrderInfoModel, progress: Pair<Int, HLVehiclePaxOrderInfoModel>) {
      // For type 0, status 20 targets the pickup and any other status the drop-off. orderId takes
      // the POI id before the coordinates are checked, so a missing coordinate returns with
      // orderId updated but naviLocation unchanged. For type 1 the target is the last stop in
      // waypointModels.
      when (orderInfo.driverOrderType) {
         // psg
         0 -> {
            val order = orderInfo.paxOrderMap[progress.second.orderId]
            val loc: HLNaviLocation
            when (progress.first) {
               // start
               20 -> {
                  orderId = order?.startPOIId ?: ""
                  loc = HLNaviLocation().apply {
                     lat = order?.startLatLng?.lat ?: return
                     lng = order?.startLatLng?.lng ?: return
                  }
               }
               else -> {
                  orderId = order?.endPOIId ?: ""
                  loc = HLNaviLocation().apply {
                     lat = order?.endLatLng?.lat ?: return
                     lng = order?.endLatLng?.lng ?: return
                  }
               }
            }
            naviLocation = loc
         }
         1 -> {
            val lastWayPoint = waypointModels?.last()
            orderId = lastWayPoint?.poiId ?: ""
            val loc = HLNaviLocation().apply {
               lat = lastWayPoint?.lat ?: return
               lng = lastWayPoint.lon
            }
            naviLocation = loc
         }
      }
   }

   private fun reportWaypoints(vehicles: MutableList<HLVehicleWaypointModel>?) {
      if (vehicles != null) {
         val event = UbtEvent("sctx.driver.update.gdwaypoints2", "ecoexpress")
         event.put("waypointList", ad.a(vehicles))
         UbtTracker.getInstance().track(event)
      }
   }

   /**
    * Compares the truncated speed of the last car location with the limit, and uses 0 when there
    * is no location yet. For example, 60.9 against a limit of 60 gives 60 > 60, which is false.
    */
   private fun isSpeedAbove(i: Int): Boolean {
      return (carLocation?.speed?.toInt() ?: 0) > i
   }

   /**
    * Road classes 0 through 9 map to their enum values in order. Null or any other number gives
    * DEFAULT.
    */
   private fun getRoadClass(roadClass: Int?): HLRoadClass {
      return when (roadClass) {
         0 -> HLRoadClass.HIGH_WAY
         1 -> HLRoadClass.NATIONAL_WAY
         2 -> HLRoadClass.PROVINCIAL_WAY
         3 -> HLRoadClass.COUNTY_WAY
         4 -> HLRoadClass.TOWN_WAY
         5 -> HLRoadClass.COUNTY_AND_TOWN_WAY
         6 -> HLRoadClass.EXPRESS_WAY
         7 -> HLRoadClass.MAIN_WAY
         8 -> HLRoadClass.MINOR_WAY
         9 -> HLRoadClass.COMMON_WAY
         else -> HLRoadClass.DEFAULT
      }
   }

   /**
    * Link types 0 through 4 map to their enum values in order. Null or any other number gives
    * DEFAULT.
    */
   private fun getLinkType(linkType: Int?): HLLinkType {
      return when (linkType) {
         0 -> HLLinkType.ORDINARY_ROAD
         1 -> HLLinkType.CHANNEL
         2 -> HLLinkType.TUNNEL
         3 -> HLLinkType.BRIDGE
         4 -> HLLinkType.VIADUCT
         else -> HLLinkType.DEFAULT
      }
   }

   /**
    * Returns an empty string for null or empty input instead of encoding it.
    */
   private fun encodeOrderId(orderId: String?): String {
      return if (TextUtils.isEmpty(orderId)) {
         ""
      } else {
         StringCodec.encode(orderId)
      }
   }

   private fun buildWayPoints(orderInfo: HLVehicleOrderInfoModel): List<WayPointInfo> {
      // The two lists are filled together, so index i of waypointModels describes wayPoints[i].
      // Earlier label markers are cleared before the new end points are marked.
      val wayPoints = mutableListOf<WayPointInfo>()
      // waypointModels is created when missing, so every stop below is recorded.
      if (waypointModels == null) waypointModels = mutableListOf()
      waypointModels?.clear()
      clearMarkers()
      orderInfo.paxOrderSequence.forEach {
         // A pickup (sequence type 0) is skipped once its order reaches 50 or is -1. A drop-off
         // (type 1) is skipped from 60 or at -1. For example, with pickup A at 20, drop-off A at
         // 20 and pickup B at 50, only A's two stops are kept.
         when (it.sequenceType) {
            0 -> {
               orderInfo.paxOrderMap[it.paxOrderId]?.apply {
                  if (orderStatus >= 50 || orderStatus == -1) {
                     return@apply
                  }
                  val wp = WayPointInfo(0, if (TextUtils.isEmpty(it.paxOrderId)) "" else StringCodec.encode(it.paxOrderId), LatLng(startLatLng.lat, startLatLng.lng))
                  val style = WayPointInfo.Style().apply {
                     setIcon(getWaypointStartIcon3())
                     setAnchor(0.5f, 0.5f)
                  }
                  wp.style = style
                  wayPoints.add(wp)
                  waypointModels?.add(HLVehicleWaypointModel(this.orderId, startName, this.startPOIId, this.startLatLng.lat, this.startLatLng.lng, startOrDestination = 0))
               }
            }
            1 -> {
               orderInfo.paxOrderMap[it.paxOrderId]?.apply {
                  if (orderStatus >= 60 || orderStatus == -1) {
                     return@apply
                  }
                  val wp = WayPointInfo(1, if (TextUtils.isEmpty(it.paxOrderId)) "" else StringCodec.encode(it.paxOrderId), LatLng(endLatLng.lat, endLatLng.lng))
                  val style = WayPointInfo.Style().apply {
                     setIcon(getWaypointEndIcon3())
                     setAnchor(0.5f, 0.5f)
                  }
                  wp.style = style
                  wayPoints.add(wp)
                  waypointModels?.add(HLVehicleWaypointModel(this.orderId, endName, this.endPOIId, this.endLatLng.lat, this.endLatLng.lng, startOrDestination = 1))
               }
            }
         }
      }

      // The first stop, if it is a pickup, and the last stop, if it is a drop-off, get the large
      // start and end icons with a bottom anchor, and their passengers get label markers. The
      // camera then moves to the first stop. Nothing here runs when every stop was skipped.
      waypointModels?.takeIf { it.isNotEmpty() && wayPoints.isNotEmpty() }?.let {
         val firstWayPoint = wayPoints[0]
         val lastWayPoint = wayPoints[wayPoints.size - 1]

         if (firstWayPoint.type == 0) {
            firstWayPoint.style = WayPointInfo.Style()
                  .apply {
                     setIcon(startPointIcon)
                     setAnchor(0.5f, 0.9512195f)
                  }
            it[0].paxOrderId?.let { paxOrderId -> markPaxOrderPoint(paxOrderId, 0) }
         }
         if (lastWayPoint.type == 1) {
            lastWayPoint.style = WayPointInfo.Style()
                  .apply {
                     setIcon(endPointIcon)
                     setAnchor(0.5f, 0.9512195f)
                  }
            it[it.size - 1].paxOrderId?.let { paxOrderId -> markPaxOrderPoint(paxOrderId, 1) }
         }
         cameraHelper?.moveCamera(LatLng(it[0].lat, it[0].lon))
      }
      // The result is also stored in wayPointInfos, which onNaviInfoUpdate passes to the custom
      // navigation view.
      reportWaypoints(waypointModels)
      return wayPoints.apply {
         wayPointInfos = this
      }
   }

   /**
    * Closing navigation turns automatic passenger display back on and removes the pickup label
    * marker. The close button is wired in bindViews.
    */
   private fun onNaviCloseClick(v: View?) {
      ViewUtils.runDelayed {
         autoShowPaxPosition.set(true)
         paxMarker?.remove()
         paxMarker = null
      }
   }

   /**
    * Turns automatic passenger display off and zooms the map to the passenger position.
    */
   private fun onOverviewClicked(flOverviewClicked: View?) {
      ViewUtils.runDelayed {
         autoShowPaxPosition.set(false)
         zoomPaxPosition()
      }
   }

   private fun initSCTX(hLVehicleOrderInfoModel: HLVehicleOrderInfoModel) {
      // The initializing flag is set before any other work, and the pending flag is cleared only
      // at the end of the coroutine below. The one-shot camera lock, when set, is consumed here
      // instead of syncing the order.
      setPaxOrderSequence(hLVehicleOrderInfoModel.paxOrderSequence)
      context?.let { isRouteReady = DeviceUtils.isSupportRoute(it) }
      isInitializing.set(true)
      val destinationError = isEndPointPending(hLVehicleOrderInfoModel)
      isDestinationError = destinationError
      wayPointInfos = null
      wayPointModels?.clear()

      context?.let {
         if (isCameraLocked) {
            isCameraLocked = false
         } else {
            hLVehicleOrderInfoModel.syncGDNavigationRoute = true
            NaviCategory.sync(it.applicationContext, hLVehicleOrderInfoModel)
         }
      }
      naviView?.let { local ->
         orderStateFlag.set(3)
         val routeOverlayOptions = createRouteOverlayOptions()
         routeOverlayOptions.margin(
               mapListener.left,
               mapListener.top,
               mapListener.right,
               mapListener.bottom
         )

         // 尝试绑定 DriverRouteManager
         if (driverRouteManager == null) {
            // The route manager is created only once per view lifetime, because onDestroyView
            // destroys it and sets it to null. It counts a waypoint as reached within 100, uploads
            // the driver position every 3000 and uses navi type 1.
            driverRouteManager =
                  AMapNaviProvider.createDriverRouteManager(activity?.application, local, routeOverlayOptions)
            driverRouteManager?.setDistanceForArrivedWayPoint(100F)
            driverRouteManager?.setDriverRouteCallback(driverRouteCallback)
            driverRouteManager?.setDriverPositionUploadEnable(true)
            driverRouteManager?.setDriverPositionUploadInterval(3000)
            driverRouteManager?.setNaviType(1)
         }
         SctxRouteRegistry.bind(driverRouteManager)
         naviViewOptions.setRouteOverlayOptions(routeOverlayOptions)

         // An empty driver order id stays empty; any other id is encoded. The same value goes to
         // the registry and into the order property.
         val driverOrderId = if (TextUtils.isEmpty(hLVehicleOrderInfoModel.driverOrderId)) {
            ""
         } else {
            StringCodec.encode(hLVehicleOrderInfoModel.driverOrderId)
         }
         SctxRouteRegistry.setOrderId(driverOrderId)
         when (hLVehicleOrderInfoModel.driverOrderType) {
            0 -> {
               val orderProperty = OrderProperty(
                     0,
                     driverOrderId
               )
               if (!TextUtils.isEmpty(hLVehicleOrderInfoModel.plateNumber)) {
                  val carInfo = CarInfo()
                  carInfo.setPlateNumber(hLVehicleOrderInfoModel.plateNumber)
                  plateNumber = hLVehicleOrderInfoModel.plateNumber
                  orderProperty.setCarInfo(carInfo)
               }
               val paxOrderModel = hLVehicleOrderInfoModel.paxOrderMap.values.firstOrNull()
               val startPOI = LatLng(
                  paxOrderModel?.startLatLng?.lat ?: 0.0,
                  paxOrderModel?.startLatLng?.lng ?: 0.0
               )
               var endPOI = LatLng(
                  paxOrderModel?.endLatLng?.lat ?: 0.0,
                  paxOrderModel?.endLatLng?.lng ?: 0.0
               )
               val startName = paxOrderModel?.startName ?: ""
               val startPOIId = paxOrderModel?.startPOIId ?: ""
               var endName = paxOrderModel?.endName ?: ""
               var endPOIId = paxOrderModel?.endPOIId ?: ""
               // When the drop-off location is invalid, the pickup's POI, coordinates and name are
               // also used as the end. The POI-based overload is used when either POI id is
               // non-empty, and the coordinate-and-name overload otherwise.
               val endValid = isEndLocationValid(paxOrderModel?.endLatLng)
               try {
                  if (!endValid) {
                     endPOIId = startPOIId
                     endPOI = startPOI
                     endName = startName
                  }
                  if (StringUtils.isNotEmpty(startPOIId) || StringUtils.isNotEmpty(endPOIId)) {
                     driverRouteManager?.setOrderProperty(
                           orderProperty,
                           Poi(startName, startPOI, startPOIId),
                           Poi(endName, endPOI, endPOIId),
                           null
                     )
                  } else {
                     driverRouteManager?.setOrderProperty(
                           orderProperty,
                           startPOI,
                           endPOI,
                           startName,
                           endName
                     )
                  }
               } catch (e: Exception) {
                  e.printStackTrace()
               }

               if (destinationError) {
                  driverRouteManager?.showRouteWhileWaitingPassenger(2)
               } else {
                  driverRouteManager?.showRouteWhileWaitingPassenger(1)
               }
            }
            1 -> {
               try {
                  driverRouteManager?.setOrderProperty(
                        OrderProperty(
                              1,
                              driverOrderId
                        ).apply {
                           if (!TextUtils.isEmpty(hLVehicleOrderInfoModel.plateNumber)) {
                              val carInfo = CarInfo()
                              carInfo.setPlateNumber(hLVehicleOrderInfoModel.plateNumber)
                              this@HLVehicleDriverSCTXMapFragmentGD.plateNumber = hLVehicleOrderInfoModel.plateNumber
                              setCarInfo(carInfo)
                           }
                        }
                  )
               } catch (e: Exception) {
                  e.printStackTrace()
               }
               // Type 1 orders are routed through waypoints. The old camera helper is dropped and
               // a new one is built in mode 1. Route-manager zooming is switched off again
               // afterwards, so the helper takes over zooming.
               driverRouteManager?.setWayPoints(buildWayPoints(hLVehicleOrderInfoModel))
               cameraHelper?.release()
               cameraHelper = null
               driverRouteManager?.setAutoZoomToSpanEnable(true)
               // bind camera helper
               naviView?.map?.let { map ->
                  driverRouteManager?.let {
                     cameraHelper = MapCameraHelper(
                           this,
                           it,
                           map,
                           mapListener,
                           1
                     )
                     it.setForceZoomToSpanWhenRouteUpdate(false)
                     it.setAutoZoomToSpanEnable(false)
                  }
               }
            }
            else -> {}
         }

         updateMarkerVisibility(hLVehicleOrderInfoModel)
         refreshOrderRoute(hLVehicleOrderInfoModel)
         // Moves both route end markers to a bottom-centre anchor (0.5, 0.9512195), the same
         // anchor buildWayPoints gives the large start and end icons.
         driverRouteManager?.startPointMarker?.setAnchor(0.5f, 0.9512195f)
         driverRouteManager?.endPointMarker?.setAnchor(0.5f, 0.9512195f)
         isWaypointShown = if (initialized) {
            if (hLVehicleOrderInfoModel.driverOrderType == 0) {
               hLVehicleOrderInfoModel
                     .paxOrderMap
                     .values
                     .firstOrNull()
                     ?.takeIf { it.orderStatus == 20 }
                     ?.let { true }
                     ?: false
            } else false
         } else false
         // Stored settings are loaded only when navigation has not started. The order state uses
         // the same status mapping as applyOrderState, and type 1 is always set to state 1. The
         // pending flag is cleared last, so callers waiting in checkInitializingFinish resume
         // after all of this.
         lifecycleScope.launch {
            if (!isNaviStarted()) {
               activity?.let {
                  applyNaviSetting(
                        NaviSettingLoader.getInstance(it.application)
                              .load()
                  )
               }
               setBackgrounded(true)
            }
            getRouteManager()
                  ?.setOnlineCarHailingPlanRouteEnable(isOverviewMode())
            if (hLVehicleOrderInfoModel.driverOrderType == 0) {
               // 设置当前的订单状态给高德
               getRouteManager()?.setOrderState(
                     when (hLVehicleOrderInfoModel.paxOrderMap.values.firstOrNull()?.orderStatus) {
                        20 -> {
                           1
                        }
                        50 -> {
                           3
                        }
                        40 -> {
                           2
                        }
                        -1,
                        180,
                        170,
                        60 -> {
                           4
                        }
                        else -> {
                           0
                        }
                     }
               )
            } else {
               getRouteManager()
                     ?.setOrderState(1)
            }
            setOverSpeedAlert(destinationError)
            getPendingFlagOf().set(false)
         }
         // Sets the navigation target from the first passenger's current status and fills the
         // navigation-mode holder with mode "2", the status label and both order ids.
         hLVehicleOrderInfoModel.paxOrderMap.values.firstOrNull()?.let {
            showOrderState(
                  hLVehicleOrderInfoModel,
                  Pair(it.orderStatus, it)
            )
         }
         val holder = NaviModeHolder().apply {
            setMode("2")
            setLabel(mapLabel(hLVehicleOrderInfoModel.paxOrderMap.values.firstOrNull()?.orderStatus))
            setPaxOrderId(hLVehicleOrderInfoModel.paxOrderSequence.firstOrNull()?.paxOrderId ?: "")
            setDriverOrderId(hLVehicleOrderInfoModel.driverOrderId)
         }
         setNaviModeHolder(holder)
         naviInfoHolder = holder
      }
   }

   private fun setAutoChangeNaviZoom(value: Boolean) {
      naviViewOptions.setAutoChangeNaviZoom(value)
   }

   private fun onRefreshButtonClick(view: View) {
      ViewUtils.runDelayed {
         runRefreshButtonAction()
      }
   }

   /**
    * Applies only to type 0. Pending coordinates reset the route and turn on both follow and
    * overview. Status 40 resets the route and makes the camera follow that order. Any other status
    * gives zooming back to the route manager and drops the camera helper.
    */
   private fun refreshOrderRoute(orderInfoModel: HLVehicleOrderInfoModel) {
      if (orderInfoModel.driverOrderType == 0) {
         val paxOrder = orderInfoModel.paxOrderMap.values.firstOrNull()
         if (isEndPointPending(orderInfoModel)) {
            resetRoute()
            cameraHelper?.setFollowEnabled(true)
            cameraHelper?.setOverviewEnabled(true)
         } else if (paxOrder?.orderStatus == 40) {
            resetRoute()
            cameraHelper?.updateOrder(paxOrder.orderId, paxOrder.orderStatus)
            cameraHelper?.setFollowEnabled()
         } else {
            driverRouteManager?.setForceZoomToSpanWhenRouteUpdate(true)
            driverRouteManager?.setAutoZoomToSpanEnable(true)
            cameraHelper?.release()
            cameraHelper = null
         }
      }
   }

   /**
    * Applies the map margins to new route overlay options; when [visibility] is true,
    * every traffic state is drawn with the transparent icon.
    * */
   private fun setRefreshVisibility(visibility: Boolean) {
      // The margins are always replaced by the mapListener values. When visibility is false, the
      // new options keep the default traffic resources, which undoes an earlier transparent
      // styling.
      val routeOverlayOptions = createRouteOverlayOptions()
      routeOverlayOptions.margin(
            mapListener.left,
            mapListener.top,
            mapListener.right,
            mapListener.bottom
      )
      if (visibility) {
         routeOverlayOptions.unknownTrafficRes(getTransparentIcon())
         routeOverlayOptions.smoothTrafficRes(getTransparentIcon())
         routeOverlayOptions.jamTrafficRes(getTransparentIcon())
         routeOverlayOptions.veryJamTrafficRes(getTransparentIcon())
         routeOverlayOptions.slowTrafficRes(getTransparentIcon())
      }
      naviViewOptions.setRouteOverlayOptions(routeOverlayOptions)
      naviView?.setSCTXNaviViewOptions(naviViewOptions)
   }

   private fun onCancelClick(view: View) {
      ViewUtils.runDelayed {
         runCancelAction()
      }
   }

   private fun updateMarkerVisibility(orderInfo: HLVehicleOrderInfoModel) {
      // Status 20 puts the start marker above the end marker, and status 50 hides the start
      // marker. Other statuses raise the end marker. Then an invalid coordinate hides its marker
      // whatever the status, so status 20 with a start latitude of 0 hides the start marker.
      if (orderInfo.driverOrderType == 0) {
         val paxOrder = orderInfo.paxOrderMap.values.firstOrNull()
         var startPointVisible = true
         var endPointVisible = true

         when (paxOrder?.orderStatus) {
            20 -> {
               startPointVisible = true
               driverRouteManager?.startPointMarker?.zIndex = 1f
               driverRouteManager?.endPointMarker?.zIndex = 0f
            }

            50 -> {
               startPointVisible = false
            }

            else -> {
               startPointVisible = true
               driverRouteManager?.startPointMarker?.zIndex = 0f
               driverRouteManager?.endPointMarker?.zIndex = 1f
            }
         }

         orderInfo.paxOrderMap.values.firstOrNull()?.let { paxOrder ->

            if (!isValidLatLng(paxOrder.startLatLng)) {
               startPointVisible = false
            }
            if (!isValidLatLng(paxOrder.endLatLng)) {
               endPointVisible = false
            }
         }

         driverRouteManager?.startPointMarker?.isVisible = startPointVisible
         driverRouteManager?.endPointMarker?.isVisible = endPointVisible
      }
   }

   // 当前阶段需要的起点或终点坐标无效时返回 true
   private fun isEndPointPending(orderInfo: HLVehicleOrderInfoModel): Boolean {
      // Status 20 checks the pickup, and 40 or 50 check the drop-off. For example, status 40 with
      // an end latitude of 0.0 returns true, while a status-60 order is never pending.
      if (orderInfo.driverOrderType != 0) {
         return false
      }

      val paxOrder = orderInfo.paxOrderMap.values.firstOrNull()
      return when (paxOrder?.orderStatus) {
         20 -> !isValidLatLng(paxOrder.startLatLng)
         40, 50 -> !isValidLatLng(paxOrder.endLatLng)
         else -> false
      }
   }

   override fun OnUpdateTrafficFacility(trafficFacilityInfo: AMapNaviTrafficFacilityInfo?) {}

   override fun OnUpdateTrafficFacility(trafficFacilityInfos: Array<out AMapNaviTrafficFacilityInfo>?) {}

   /**
    * Matches by exact double equality, so a coordinate that differs in the last digit finds no
    * stop.
    */
   fun findWaypoint(lat: Double, lon: Double): HLVehicleWaypointModel? =
      waypointModels?.firstOrNull { it.lat == lat && it.lon == lon }

   /**
    * The camera helper takes precedence when it exists. Otherwise the route manager zooms, and
    * either way only once the fragment is resumed.
    */
   override fun zoomToSpan() {
      lifecycleScope.launchWhenResumed {
         if (cameraHelper != null) {
            cameraHelper!!.zoomToSpan(true)
         } else {
            driverRouteManager?.zoomToSpan()
         }
      }
   }

   override fun onOrderInfoUpdated(hLVehicleOrderInfoModel: HLVehicleOrderInfoModel) {
      try {
         // The first update creates an empty model. Later updates are copied into that same
         // instance with deepCopy, so code holding the reference sees the new data. Updates equal
         // to the held model, or without a driver order id, are ignored.
         if (orderInfoModel == null) {
            orderInfoModel = HLVehicleOrderInfoModel()
         }
         if (orderInfoModel != hLVehicleOrderInfoModel) {
            if (!TextUtils.isEmpty(hLVehicleOrderInfoModel.driverOrderId)) {
               lifecycleScope.launchWhenResumed {
                  try {
                     orderInfoModel!!.deepCopy(hLVehicleOrderInfoModel)
                     setOrderInfo(hLVehicleOrderInfoModel)
                     if (getNaviFlag().get()) {
                        resetNaviState()
                     }
                  } catch (e: Exception) {
                     e.printStackTrace()
                  }
               }
            }
         }
      } catch (e: Exception) {
         e.printStackTrace()
      }
   }

   /**
    * Accept, arrive, start, finish and update callbacks forward the fixed codes 20, 40, 50, 60 and
    * -1 paired with the passenger order.
    */
   override fun onPaxOrderAccepted(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
      onRouteEvent(Pair(20, paxOrderInfoModel))
   }

   /**
    * Missing position fields become 0.0 or empty strings before the end point is updated.
    */
   override fun onUpdateDest(hlVehicleUpdateDestEntity: UpdateDestEntity) {
      val oid = hlVehicleUpdateDestEntity.orderId
      val waypointId = hlVehicleUpdateDestEntity.waypointId
      val dest = HLSCTXPosition().apply {
         lat = hlVehicleUpdateDestEntity.position?.lat ?: 0.0
         lng = hlVehicleUpdateDestEntity.position?.lng ?: 0.0
         poiId = hlVehicleUpdateDestEntity.position?.poiId ?: ""
         shortAddress = hlVehicleUpdateDestEntity.position?.shortAddress ?: ""
      }
      updatePoint(oid, waypointId, dest, HLSCTXPointType.END)
   }

   override fun onUpdateStart(updateStartEntity: UpdateStartEntity) {
      val oid = updateStartEntity.orderId
      val waypointId = updateStartEntity.waypointId
      val start = HLSCTXPosition().apply {
         lat = updateStartEntity.position?.lat ?: 0.0
         lng = updateStartEntity.position?.lng ?: 0.0
         poiId = updateStartEntity.position?.poiId ?: ""
         shortAddress = updateStartEntity.position?.shortAddress ?: ""
      }
      updatePoint(oid, waypointId, start, HLSCTXPointType.START)
   }

   override fun updateBottomMargin(bottomMargin: Int?) {
      lifecycleScope.launchWhenResumed {
         applyBottomMargin(bottomMargin, this)
      }
   }

   /**
    * Plays nothing while muted or when the fragment has no context.
    */
   fun playTts(ttsText: String) {
      if (!ttsMuted) {
         val context = context
         if (context != null) {
            TtsService.speak(
               context.applicationContext,
               TtsMsg(text = ttsText, priority = "high"),
               1
            )
         }
      }
   }

   /**
    * Stores the flag as the automatic passenger-display setting. When it is true, every passenger
    * order's markers are updated by status. When it is false, each passenger order is refreshed
    * individually.
    */
   override fun setBackgrounded(isBackgrounded: Boolean) {
      getAutoShowPaxPosition().set(isBackgrounded)
      if (getAutoShowPaxPosition().get()) {
         updatePaxOrderStates()
      } else {
         orderInfoModel?.paxOrderMap?.values?.forEach { paxOrderInfo ->
            refreshPaxOrder(paxOrderInfo)
         }
      }
   }

   /**
    * Sends the trip-cancel code 180 with an empty passenger model and marks the order finished.
    */
   override fun onDriverCancel() {
      onRouteEvent(
         Pair(
            180, HLVehiclePaxOrderInfoModel()
         )
      )
      isOrderFinish.set(true)
   }

   override fun onRelayOrder(relayOrderInfoModel: HLVehicleOrderInfoModel) {
      // The route manager receives the encoded relay order id and the first passenger's pickup,
      // which falls back to (0, 0). The passed model is changed in place: it gets the current main
      // order id, and its first passenger is set to 20 before it is registered.
      try {
         val relayOrderId = encodeOrderId(relayOrderInfoModel.driverOrderId)
         val startLatLng = relayOrderInfoModel.paxOrderMap.values.firstOrNull()?.startLatLng
         driverRouteManager?.setRelayOrderInfo(
            SCTXRelayOrderInfo(
               relayOrderId, LatLng(
                  startLatLng?.lat ?: 0.0,
                  startLatLng?.lng ?: 0.0
               )
            )
         )
         orderInfoModel?.let {
            relayOrderInfoModel.relayMainOrderId = encodeOrderId(it.driverOrderId)
         }

         relayOrderInfoModel.paxOrderMap.values.firstOrNull()?.orderStatus = 20
         RelayOrderManager.setRelayOrder(relayOrderInfoModel)
      } catch (e: Exception) {
         e.printStackTrace()
      }
   }

   override fun onPaxOrderArrive(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
      onRouteEvent(Pair(40, paxOrderInfoModel))
   }

   /**
    * The new pickup updates the order point and is also sent as relay order information, using the
    * encoded order id and the position or 0.0 fallbacks.
    */
   override fun updateStartPosition(updateStartEntity: UpdateStartEntity) {
      try {
         val orderId = updateStartEntity.orderId
         val paxOrderId = updateStartEntity.paxOrderId
         val position = HLSCTXPosition().apply {
            lat = updateStartEntity.position?.lat ?: 0.0
            lng = updateStartEntity.position?.lng ?: 0.0
            poiId = updateStartEntity.position?.poiId ?: ""
            shortAddress = updateStartEntity.position?.shortAddress ?: ""
         }
         updateOrderPoint(orderId, paxOrderId, position, HLSCTXPointType.START)
         driverRouteManager?.setRelayOrderInfo(
            SCTXRelayOrderInfo(
               StringCodec.encode(updateStartEntity.orderId),
               LatLng(
                  updateStartEntity.position?.lat ?: 0.0,
                  updateStartEntity.position?.lng ?: 0.0
               )
            )
         )
      } catch (e: Exception) {
         e.printStackTrace()
      }
   }

   /**
    * After the code 170 is sent, the pending flag is set, and from then on onGetNavigationText
    * drops every voice prompt.
    */
   override fun onDriverArrived() {
      onRouteEvent(Pair(170, HLVehiclePaxOrderInfoModel()))
      pendingFlag.set(true)
   }

   override fun onPaxOrderStart(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
      onRouteEvent(Pair(50, paxOrderInfoModel))
   }

   /**
    * Waits for initSCTX to finish, then switches to view mode 1, but only when the view is in
    * another mode and isMapReady() is false.
    */
   override fun navi() {
      lifecycleScope.launchWhenResumed {
         checkInitializingFinish()
         val naviView = getNaviView() ?: return@launchWhenResumed
         if (naviView.getCurrentViewMode() != 1 && !isMapReady()) {
            naviView.changeViewMode(1)
         }
      }
   }

   override fun onPaxOrderFinish(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
      onRouteEvent(Pair(60, paxOrderInfoModel))
   }

   /**
    * Waits for initSCTX to finish, then switches the view to mode 0 if it is not already there.
    */
   override fun sctx() {
      lifecycleScope.launchWhenResumed {
         checkInitializingFinish()
         val naviView = getNaviView() ?: return@launchWhenResumed
         if (naviView.getCurrentViewMode() != 0) {
            naviView.changeViewMode(0)
         }
      }
   }

   override fun onPaxOrderUpdate(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
      onRouteEvent(Pair(-1, paxOrderInfoModel))
   }

   fun updateUbtNaviSettings() {
      val ubtNaviModel = ubtNaviModel()
      // Kotlin's toString on a null value gives the text "null", so a missing model reports that
      // text as its ids. Unknown business types give source 0.
      ubtNaviModel.orderId = orderInfoModel?.driverOrderId.toString()
      ubtNaviModel.driverId = orderInfoModel?.driverUserId.toString()
      ubtNaviModel.source = when (orderInfoModel?.bizType) {
         "biz_hitch" -> 1
         "biz_eco" -> 2
         "MAP_BUSINESS_TYPE_HITCH_EXPRESS" -> 3
         "MAP_BUSINESS_TYPE_TAXI" -> 4
         else -> 0
      }
      // Heading-up maps to 0 and course-up to 1; for map mode, day is 0, night 1 and auto 2. Any
      // other value reports 0, and the broadcast mode falls back to the global play mode when no
      // setting is stored.
      ubtNaviModel.head = when (getNaviViewOptions().naviAngleMode) {
         SCTXNaviViewOptions.NaviAngleMode.HEADING_UP -> 0
         SCTXNaviViewOptions.NaviAngleMode.COURSE_UP -> 1
         else -> 0
      }
      ubtNaviModel.dayNight = when (getNaviViewOptions().naviViewMapMode) {
         SCTXNaviViewOptions.NaviViewMapMode.DAY_MAP -> 0
         SCTXNaviViewOptions.NaviViewMapMode.NIGHT_MAP -> 1
         SCTXNaviViewOptions.NaviViewMapMode.AUTO_MAP -> 2
         else -> 0
      }
      ubtNaviModel.strategy = naviStatus
      ubtNaviModel.broadcast =
         naviSettingModel?.broadcastMode
            ?: NaviModeConstants.getMapPlayMode()

      MapUbt.ubtNaviSettings(ubtNaviModel)
   }

   override fun showPaxPosition(hLVehiclePaxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
      lifecycleScope.launchWhenResumed {
         runShowPaxPosition(hLVehiclePaxOrderInfoModel, this@HLVehicleDriverSCTXMapFragmentGD)
      }
   }

   override fun onSctxInit() {
   }

   override fun hidePaxPosition(hLVehiclePaxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
      lifecycleScope.launchWhenResumed {
         runHidePaxPosition(hLVehiclePaxOrderInfoModel, this@HLVehicleDriverSCTXMapFragmentGD)
      }
   }

   override fun hideCross() {
      customNaviView?.hideCross()
   }

   override fun hideLaneInfo() {
      customNaviView?.hideLaneInfo()
   }

   override fun hideModeCross() {
      customNaviView?.hideModeCross()
   }

   override fun notifyParallelRoad(p0: Int) {

   }

   // Flag 1 means the car is on the auxiliary road / under the elevated road, flag 2 on the main road / on it.
   override fun notifyParallelRoad(aMapNaviParallelRoadStatus: AMapNaviParallelRoadStatus) {
      // Both flags 0 hide both views. Both non-zero fill each view and set index 1. Only a
      // parallel flag uses the first view and hides the second. Only an elevated flag shows its
      // icon in the first view with index 2. For example, parallel 0 and elevated 2 puts the
      // up-elevated icon in parallelView.
      val parallelFlag = aMapNaviParallelRoadStatus.getmParallelRoadStatusFlag()
      val elevatedFlag = aMapNaviParallelRoadStatus.getmElevatedRoadStatusFlag()
      if (parallelFlag == 0 && elevatedFlag == 0) {
         currentIndex = 0
         view?.findViewById<ImageView>(R.id.parallelView)?.visibility = View.GONE
         view?.findViewById<ImageView>(R.id.parallelViewAbove)?.visibility = View.GONE
      } else if (parallelFlag != 0 && elevatedFlag != 0) {
         when (parallelFlag) {
            1 -> {
               view?.findViewById<ImageView>(R.id.parallelView)
                  ?.setImageResource(R.drawable.navi_road_switch_aux_day)
               autoZoom = true
               ubtUtil?.ubtNaviRoadExpose(true)
            }
            2 -> {
               view?.findViewById<ImageView>(R.id.parallelView)
                  ?.setImageResource(R.drawable.navi_road_switch_main_day)
               autoZoom = false
               ubtUtil?.ubtNaviRoadExpose(false)
            }
         }
         when (elevatedFlag) {
            1 -> {
               view?.findViewById<ImageView>(R.id.parallelViewAbove)
                  ?.setImageResource(R.drawable.navi_road_switch_under_elevated_day)
               isBridgeShown = true
               ubtUtil?.ubtNaviBridgeExpose(true)
            }
            2 -> {
               view?.findViewById<ImageView>(R.id.parallelViewAbove)
                  ?.setImageResource(R.drawable.navi_road_switch_up_elevated_day)
               isBridgeShown = false
               ubtUtil?.ubtNaviBridgeExpose(false)
            }
         }
         currentIndex = 1
         view?.findViewById<ImageView>(R.id.parallelView)?.visibility = View.VISIBLE
         view?.findViewById<ImageView>(R.id.parallelViewAbove)?.visibility = View.VISIBLE
      } else if (parallelFlag != 0) {
         view?.findViewById<ImageView>(R.id.parallelViewAbove)?.visibility = View.GONE
         when (parallelFlag) {
            1 -> {
               view?.findViewById<ImageView>(R.id.parallelView)
                  ?.setImageResource(R.drawable.navi_road_switch_aux_day)
               autoZoom = true
               ubtUtil?.ubtNaviRoadExpose(true)
            }
            2 -> {
               view?.findViewById<ImageView>(R.id.parallelView)
                  ?.setImageResource(R.drawable.navi_road_switch_main_day)
               autoZoom = false
               ubtUtil?.ubtNaviRoadExpose(false)
            }
         }
         currentIndex = 1
         view?.findViewById<ImageView>(R.id.parallelView)?.visibility = View.VISIBLE
      } else if (elevatedFlag != 0) {
         view?.findViewById<ImageView>(R.id.parallelViewAbove)?.visibility = View.GONE
         when (elevatedFlag) {
            1 -> {
               view?.findViewById<ImageView>(R.id.parallelView)
                  ?.setImageResource(R.drawable.navi_road_switch_under_elevated_day)
               isBridgeShown = true
               ubtUtil?.ubtNaviBridgeExpose(true)
            }
            2 -> {
               view?.findViewById<ImageView>(R.id.parallelView)
                  ?.setImageResource(R.drawable.navi_road_switch_up_elevated_day)
               isBridgeShown = false
               ubtUtil?.ubtNaviBridgeExpose(false)
            }
         }
         currentIndex = 2
         view?.findViewById<ImageView>(R.id.parallelView)?.visibility = View.VISIBLE
      }
   }

   override fun onAttach(context: Context) {
      // 取消TTS 播报
      val applicationContext = context.applicationContext
      // The empty, interrupting high-priority message is sent before super.onAttach.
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

      // The layout is inflated with an inflater made from the application context, not the one
      // passed in. It is not attached to the container.
      val inflater2 = LayoutInflater.from(this.context?.applicationContext)
      return inflater2.inflate(R.layout.fragment_vehicle_driver_sctx_map, container, false)
   }

   /**
    * The navigation view is detached and destroyed before the icons are recycled and the cached
    * markers are removed and destroyed. Pending 2184 messages are cancelled after super.onDestroy.
    */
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
      markerMap.values.forEach {
         it.remove()
         it.destroy()
      }
      markerMap.clear()

      waypointModels?.clear()
      waypointModels = null
      super.onDestroy()
      handler.removeMessages(2184)
   }

   /**
    * Unregisters both navigation listeners added in onViewCreated. Destroying the route manager
    * and setting it to null makes the next initSCTX build a new one.
    */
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
      driverRouteManager = null
      removeBackgroundObserver()
      ubtUtil?.ubtNaviPageDestroy()
      ubtUtil?.ubtNaviStop()
      super.onDestroyView()
   }

   override fun onArriveDestination() {
   }

   /**
    * Only waypoint index 0 marks the waypoint as reached; other indexes are only logged.
    */
   override fun onArrivedWayPoint(p0: Int) {
      Log.d(TAG, " onArrivedWayPoint ID $p0 ")
      if (p0 == 0) {
         arrivedWaypoint = true
         customNaviView?.setIsArrivedWaypoint(true)
      }
   }

   override fun onCalculateRouteFailure(errorCode: Int) {

   }

   override fun onCalculateRouteFailure(errorInfo: AMapCalcRouteResult?) {
      // Failures report strategy 10000 while the plan route is enabled, and the current naviStatus
      // otherwise. A missing result reports code 0 and empty details.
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
         // The reported target is the path coordinate at the first waypoint index, or the last
         // coordinate when there is no waypoint. Without a path both values stay 0.0, and any
         // lookup error is printed with those values kept.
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

      // A missing path turns the length and time into the text "null". The strategy follows the
      // same 10000 rule as failures.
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
      // Every prompt is dropped once the driver has arrived.
      if (pendingFlag.get()) return
      context?.run {
         var voice = if (TextUtils.isEmpty(text)) null else text

         voice?.let {
            // Prompts are split on commas, and every segment that mentions a waypoint is dropped;
            // each kept segment is followed by a comma. For example, "途经点,左转" becomes "左转,".
            // "前方,途经点,右转" becomes "前方,右转,", which starts with "前方," and is therefore not spoken or
            // reported.
            if (it.contains("途经点") || it.contains("途径点")) {
               //过滤语音中包含的 途经点
               val voiceBuff = StringBuffer()
               it.split(",").forEach { itRun ->
                  if (!itRun.contains("途经点") && !itRun.contains("途径点")) {
                     voiceBuff.append(itRun).append(",")
                  }
               }
               voice = voiceBuff.toString()

               if (TextUtils.isEmpty(voice) || voice?.startsWith("前方,") == true) {
                  return
               }
            }

            //检查是否静音，如果静音则不播报语音
            val mode = naviView?.currentViewMode
            // In view mode 0 the prompt is spoken with the last argument 0 even when muted. In
            // other modes it is spoken with 1 only when not muted.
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
         // The tracking trip value is 1 for view mode 0, 2 for mode 1 and 0 otherwise. The prompt
         // is reported even when muted, but only on devices where isRouteReady is set.
         val trip = when {
            mMode != null && mMode == 0 -> 1
            mMode != null && mMode == 1 -> 2
            else -> 0
         }

         try {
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
      lastAMapNaviLocation = naviLocation
      //实况模式下刷新车速
      customNaviView?.refreshSpeed(naviLocation?.speed ?: 0f)

      // The speed display is refreshed before the null check, with 0 when there is no location.
      // The stored carLocation is what isSpeedAbove compares against camera limits.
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

   /**
    * The custom view is refreshed only when a navigation instance exists, but the ETA and
    * navi-info LiveData are updated in any case.
    */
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
      // The map view receives resume, pause and state-saving before the fragment's own super
      // calls.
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
      // Only a successful result with request code 2201 reloads settings with loadSetting(true).
      // applyNaviSetting then applies only the fields that differ from the stored model.
      if (Activity.RESULT_OK == resultCode) {
         when (requestCode) {
            2201 -> {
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

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      // The custom navigation overlay, close button and back button start hidden; onViewModeChange
      // shows them later.
      customNaviView = this.view?.findViewById(R.id.customNaviUi)
      naviCloseButton = this.view?.findViewById(R.id.naviClose)
      backButton = this.view?.findViewById(R.id.naviRefresh)
      customNaviView?.visibility = View.GONE
      naviCloseButton?.visibility = View.GONE
      backButton?.visibility = View.GONE

      naviView = this.view?.findViewById(R.id.sctxNaviView)
      // The map view receives onCreate before its map is used for the load listener.
      naviView?.onCreate(savedInstanceState)
      naviView?.getMap()?.setOnMapLoadedListener(AMap.OnMapLoadedListener {
         onMapLoaded()
      })
      context?.let {
         val navRefreshLl = this.view?.findViewById<LinearLayout>(R.id.ll_navi_refresh)
         navRefreshLl?.visibility = if (isNaviReady) View.VISIBLE else View.GONE
         initialized = DeviceUtils.isEnabled(it)
      }

      // The views are bound before the navigation listeners are added. ubtUtil is created further
      // down, so tracking calls made before that do nothing through their safe calls.
      bindViews()
      aMapNavi = activity?.applicationContext?.let { getNavi(it) }
      aMapNavi?.let {
         it.setUseInnerVoice(false, true)
         it.addAMapNaviListener(this)
         it.addParallelRoadListener(this)
         Log.d(
            TAG,
            " \u6253\u8f66\u5bfc\u822a\u8bbe\u5907id " + AMapNavi.getDeviceId(activity?.applicationContext)
         )
      }

      context?.let {
         try {
            NaviCategory.setup(it.applicationContext)
         } catch (e: Exception) {
            e.printStackTrace()
         }
      }

      // Once resumed, the camera moves to the last known location at zoom 12, and is skipped when
      // there is no location or a coordinate is zero.
      lifecycleScope.launchWhenResumed {
         naviView?.run {
            val location = LocationProvider.getLastLocation(requireContext())
            // Only move the camera when both coordinates are known
            if (location == null || location.getLongitude() == 0.0 || location.getLatitude() == 0.0) {
               return@run
            }
            map?.animateCamera(
               CameraUpdateFactory.newLatLngZoom(
                  LatLng(location.getLatitude(), location.getLongitude()), 12f
               )
            )
         }
      }
      sctxErrorLD.observe(viewLifecycleOwner) {
         onRouteEvent(it)
      }
      ubtUtil = HLNaviUbtUtil()
      val holder = NaviModeHolder().apply {
         setMode("2")
         setLabel(mapLabel())
      }
      applyNaviMode(holder)
      naviInfoHolder = holder
      addBackgroundObserver()
      ubtUtil?.ubtNaviPageEntry(orderId, naviLocation)
   }

   override fun onViewModeChange(errorCode: Int, currentMode: Int) {
      // A non-zero error code is ignored. The mode posted to mapModeLD and the camera mode are the
      // inverse of the view mode: view 0 posts 1 and view 1 posts 0. Entering mode 1 cancels
      // pending 2184 messages and shows the navigation controls.
      if (errorCode == 0) {
         when (currentMode) {
            0 -> {
               customNaviView?.visibility = View.GONE
               naviCloseButton?.visibility = View.GONE
               backButton?.visibility = if (isNaviReady) View.VISIBLE else View.GONE
               mapModeLD.postValue(1)
               cameraHelper?.setCameraMode(1)
            }
            1 -> {
               handler.removeMessages(2184)
               customNaviView?.visibility = View.VISIBLE
               naviCloseButton?.visibility = View.VISIBLE
               backButton?.visibility = View.GONE
               mapModeLD.postValue(0)
               cameraHelper?.setCameraMode(0)
            }
         }

      }
   }

   /**
    * A null cross or lane-info object is not passed to the custom view.
    */
   override fun showCross(aMapNaviCross: AMapNaviCross?) {
      aMapNaviCross?.also {
         customNaviView?.showCross(it)
      }
   }

   override fun showLaneInfo(aMapLaneInfo: AMapLaneInfo?) {
      aMapLaneInfo?.also {
         customNaviView?.showLaneInfo(it)
      }
   }

   override fun showLaneInfo(laneInfos: Array<out AMapLaneInfo>?, backgroundInfo: ByteArray?, recommendedInfo: ByteArray?) {
   }

   override fun showModeCross(aMapModelCross: AMapModelCross?) {
      Log.d(TAG, " showModeCross ")
   }

   override fun updateAimlessModeCongestionInfo(congestionInfo: AimLessModeCongestionInfo?) {
   }

   override fun updateAimlessModeStatistics(stat: AimLessModeStat?) {
   }

   override fun updateCameraInfo(aMapNaviCameraInfoList: Array<out AMapNaviCameraInfo>?) {
      // Only camera type 0 counts, and each such camera updates the displayed limit, so the last
      // one in the array wins. For example, a limit of 60 at a speed of 72 reports over-speed once
      // and not again while it stays true. With no such camera, Integer.MAX_VALUE is passed as the
      // limit and any active over-speed is cleared.
      hasSpeedCamera = false
      aMapNaviCameraInfoList?.forEach { info ->
         if (info.getCameraType() == 0) {
            hasSpeedCamera = true
            customNaviView?.exceedTheSpeedLimit(info.getCameraSpeed())
            val now = isSpeedAbove(info.getCameraSpeed())
            if (isNaviPaused != now) {
               isNaviPaused = now
               ubtUtil?.ubtNaviOverSpeed(now)
            }
         }
      }
      if (!hasSpeedCamera) {
         customNaviView?.exceedTheSpeedLimit(Integer.MAX_VALUE)
         if (isNaviPaused) {
            isNaviPaused = false
            ubtUtil?.ubtNaviOverSpeed(isNaviPaused)
         }
      }
   }

   override fun updateIntervalCameraInfo(
      startCameraInfo: AMapNaviCameraInfo?,
      endCameraInfo: AMapNaviCameraInfo?,
      status: Int
   ) {
      // Status 2 uses the start camera's reasonable speed over the remaining distance as the limit
      // and reports only changes. Any other status passes Integer.MAX_VALUE and clears an active
      // interval over-speed.
      when (status) {
         2 -> {
            startCameraInfo?.apply {
               customNaviView?.exceedTheSpeedLimit(this.reasonableSpeedInRemainDist)
               val now = isSpeedAbove(this.reasonableSpeedInRemainDist)
               if (intervalOverSpeeding != now) {
                  intervalOverSpeeding = now
                  ubtUtil?.ubtNaviOverSpeed(now)
               }
            }
         }

         else -> {
            customNaviView?.exceedTheSpeedLimit(Integer.MAX_VALUE)
            if (intervalOverSpeeding) {
               intervalOverSpeeding = false
               ubtUtil?.ubtNaviOverSpeed(false)
            }
         }
      }
   }

}
