package com.cytavel.mapcommon.ui.sctx

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Marker
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.view.OverviewButtonView
import com.amap.sctx.DriverRouteManager
import com.amap.sctx.RouteOverlayOptions
import com.amap.sctx.SCTXNaviViewListener
import com.amap.sctx.SCTXNaviViewOptions
import com.amap.sctx.WayPointInfo
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.mapcommon.model.api.order.NaviSettingModel
import com.cytavel.mapcommon.ui.widget.sctx.HLSCTXNaviView
import com.cytavel.mapcommon.ui.widget.sctx.VehicleCustomNaviView
import com.cytavel.mapcommon.util.MapCameraHelper
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.rentcar.R
import com.cytavel.vehiclemap.component.map.model.MapPadding
import com.cytavel.vehiclemap.component.sctx.HLVehicleDriverSCTXMapFragment
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehiclePaxOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleWaypointModel
import com.cytavel.vehiclemap.component.sctx.mode.NaviBroadcastState
import com.cytavel.vehiclemap.util.DensityUtils
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HLVehicleDriverSCTXMapFragmentGD : HLVehicleDriverSCTXMapFragment(), AMapNaviListener, ParallelRoadListener,
   SCTXNaviViewListener {

   companion object {
      const val TAG = "HLTaxiSctxFragment"
      /**
       * In milliseconds, so 5000L is a five second delay.
       */
      const val SWITCH_NAVI_DELAY = 5000L
      const val MSG_SWITCH_NAVI = 2201
      const val MSG_REFRESH_ROUTE = 2184
      const val LOG_ENABLED = true
      /**
       * Holds the same value as NAVI_TYPE_SECOND, so the two constants cannot be told apart by
       * value.
       */
      const val NAVI_TYPE_DEFAULT = "2"
      const val NAVI_TYPE_EMPTY = ""
      const val NAVI_TYPE_FIRST = "1"
      const val NAVI_TYPE_SECOND = "2"
      const val NAVI_TYPE_THIRD = "3"
      const val NAVI_TYPE_FOURTH = "4"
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
   private var wayPointInfos: List<WayPointInfo>? = null
   private var isFirstRoute = false
   private var isNaviRunning = false
   private var isPaused = false
   private var aMapNavi: AMapNavi? = null
   private var cameraHelper: MapCameraHelper? = null
   private var refreshJob: Job? = null
   private var waypointStartIcon: BitmapDescriptor? = null
   /**
    * Converted from dp so the padding scales with screen density. This padding goes to
    * MapCameraHelper, separate from the overlay margin set in createRouteOverlayOptions.
    */
   private var mapPadding = MapPadding(
      DensityUtils.dp2px(50),
      DensityUtils.dp2px(240),
      DensityUtils.dp2px(50),
      DensityUtils.dp2px(200)
   )
   private val isOrderFinish: AtomicBoolean by lazy { AtomicBoolean(false) }
   private var currentOrderStatus = 99
   private var currentOrderId = ""
   private var isFirstShow = true
   private var isAutoZoom = true
   private var routeId = ""
   private val coroutineScope = CoroutineScopeHolder()
   private var isVoiceEnabled = true
   /**
    * Bound to the main looper, so onSwitchNaviMessage always runs on the UI thread, whichever
    * thread posts the message.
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
   private val transparentBitmapDescriptor: BitmapDescriptor by lazy {
      // A new ARGB_8888 bitmap starts fully transparent, so this 1x1 descriptor gives a marker an
      // icon that shows nothing.
      BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
   }
   private val mColorFF242729: Int by lazy { Color.parseColor("#FF242729") }
   private val initializing: AtomicBoolean by lazy { AtomicBoolean(false) }
   private val mSctxNaviViewOptions: SCTXNaviViewOptions by lazy { SCTXNaviViewOptions() }
   /**
    * Kept in a field because observeForever registers this exact instance, and only the same
    * instance can be passed to removeObserver.
    */
   private val backgroundObserver = Observer<Boolean> { onBackgroundChanged(it) }
   private val mIsEnabledAutoShowPaxPosition: AtomicBoolean by lazy { AtomicBoolean(false) }
   private var orderInfo: HLVehicleOrderInfoModel? = HLVehicleOrderInfoModel()
   private var waypoints: List<HLVehicleWaypointModel> = ArrayList()
   /**
    * Created on first access, so the callback object exists only once something asks for it.
    */
   private val mDriverRouteCallback: DriverRouteManager.DriverRouteCallback by lazy { createDriverRouteCallback() }

   private fun refreshForced() {
      try {
         // The block is suspended until the fragment is resumed. The surrounding try only catches
         // errors thrown while launching, not errors thrown inside the block.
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

   private fun updatePaxOrderStates() {
      // When orderInfo or its paxOrderMap is null, no marker is touched.
      orderInfo?.let { info ->
         info.paxOrderMap?.let { orderMap ->
            for (model in orderMap.values) {
               // A status above 40, or -1, goes to onPaxOrderCancel. Every other status, including
               // 0 through 40, moves the passenger's marker.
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

   private fun clearMarkers() {
      // Each marker is removed from the map before it is destroyed.
      paxMarker?.let {
         it.remove()
         it.destroy()
      }

      // Icons are recycled and set to null so that the next use builds a fresh descriptor instead
      // of reusing a recycled one.
      paxMarkerIcon?.recycle()
      paxMarkerIcon = null

      carMarker?.let {
         it.remove()
         it.destroy()
      }

      carMarkerIcon?.recycle()
      carMarkerIcon = null
   }

   private fun getStartPointIcon(): BitmapDescriptor {
      // Built on first call and cached, so repeated createRouteOverlayOptions calls share one
      // descriptor.
      return waypointStartIcon ?: run {
         BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_start0).also {
            waypointStartIcon = it
         }
      }
   }

   private fun getEndPointIcon(): BitmapDescriptor {
      return waypointEndIcon ?: run {
         BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_end0).also {
            waypointEndIcon = it
         }
      }
   }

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
      // A helper is only created when naviView, its map and driverRouteManager all exist. If any
      // is missing, zoomToSpan does nothing, but the route manager's auto zoom is still turned off
      // below.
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
         // An existing helper is reset and reused rather than rebuilt, so it keeps its map and
         // route manager.
         cameraHelper?.reset()
      }
      cameraHelper?.zoomToSpan()
      driverRouteManager?.setForceZoomToSpanWhenRouteUpdate(false)
      driverRouteManager?.setAutoZoomToSpanEnable(false)
   }

   private fun bindViews() {
      naviState?.let { state ->
         if (state.broadcastMode != 0) {
            setBroadcastMode(state.broadcastMode)
         }
      }

      naviView?.let {
         // Each findViewById returns null when the fragment has no view yet or the layout lacks
         // that id, and that binding is then skipped.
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

   private fun addBackgroundObserver() {
      coroutineScope.launch {
         try {
            // observeForever is not tied to any lifecycle, so backgroundObserver stays registered,
            // and keeps this fragment reachable, until it is removed explicitly.
            AppState.getInstance().backGroundState.observeForever(backgroundObserver)
         } catch (e: java.lang.Exception) {
            e.printStackTrace()
         }
      }
   }

}
