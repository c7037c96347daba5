/*
 * Runs a turn-by-turn car navigation screen. It owns a navigator engine, a map navigation view and
 * a custom overlay view, and it passes engine callbacks on to the overlay, to text-to-speech and
 * to the shared view model from getVehicleNaviViewMode(). onViewCreated creates the engine and
 * starts reading stored settings, then builds the map view and the overlay. setNaviParams rebuilds
 * the map view and requests a route. Each settings read is compared with settingModel, and only
 * the changed items update naviViewOptions, the engine or the map. A main-thread handler schedules
 * the automatic return from overview (mode 2) to navigation (mode 1), and onDestroy tears down the
 * view, engine, touch listeners, pending callbacks and background observer.
 */
package com.cytavel.map.navigator.drive

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.navi.view.AMapModeCrossOverlay
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.common.ui.click.throttleClick
import com.cytavel.map.navigator.core.HelloNavigator
import com.cytavel.map.navigator.listener.HelloNaviListener
import com.cytavel.map.navigator.listener.HelloParallelRoadListener
import com.cytavel.map.navigator.model.HLBroadcastMode
import com.cytavel.map.navigator.model.HLCalculateRouteResult
import com.cytavel.map.navigator.model.HLCarInfo
import com.cytavel.map.navigator.model.HLLaneInfo
import com.cytavel.map.navigator.model.HLModeCross
import com.cytavel.map.navigator.model.HLNaviCameraInfo
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviCross
import com.cytavel.map.navigator.model.HLNaviInfo
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.map.navigator.model.HLNaviParallelRoadStatus
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HelloNaviOption
import com.cytavel.map.navigator.model.NaviOverviewOption
import com.cytavel.map.navigator.model.Padding
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.map.navigator.widget.VehicleNaviCustomView
import com.cytavel.map.navigator.widget.naviview.GDNaviView
import com.cytavel.map.navigator.widget.naviview.HLBaseNaviView
import com.cytavel.map.navigator.widget.naviview.HLNaviViewFactory
import com.cytavel.map.navigator.widget.naviview.HLRouteOverlayOptions
import com.cytavel.map.navigator.widget.naviview.HelloNaviViewOptions
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.rentcar.R
import com.cytavel.vehiclemap.business.setting.view.NavigationSettingActivity
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TtsService
import com.cytavel.vehicle.ui.ext.dp2px
import kotlinx.coroutines.launch

/**
 * Implements both the navigation and the parallel-road listener interfaces; initNaviEngine
 * registers this instance with the engine for both.
 */
class HLCarNaviFragment : HLCarNaviBaseFragment(), HelloNaviListener,
  HelloParallelRoadListener {

  /**
   * 路线点列表
   */
  private var routePoints: MutableList<HLNaviLocation>? = null

  /**
   * Created once by initNaviEngine and cleared only in onDestroy; most calls go through ?., so
   * they do nothing while it is null.
   */
  private var naviEngine: HelloNavigator? = null

  /**
   * Replaced wholesale by rebuildNaviView, so anything bound to the old instance, such as
   * modeCrossOverlay and mapTouchManager, is reset along with it.
   */
  private var naviView: HLBaseNaviView? = null

  /**
   * One shared options object: setting updates change it, and a change reaches the map only when
   * it is passed again to naviView.setNaviViewOptions.
   */
  private var naviViewOptions: HelloNaviViewOptions? = null

  private var customView: VehicleNaviCustomView? = null

  /**
   * Last params given to setNaviParams; calculateRoute does nothing while this is null.
   */
  private var naviParams: HLNaviParams? = null

  /**
   * Last applied settings. It stays null until the first applySettings, which therefore applies
   * every item instead of comparing.
   */
  private var settingModel: HLNaviSettingModel? = null

  /**
   * True when the broadcast setting maps to MUTE; onBroadcastText then drops engine texts.
   */
  private var muted = false

  /**
   * Raw stored broadcast setting, before it is mapped to HLBroadcastMode, reported with
   * route-success analytics.
   */
  private var broadcastMode = 0

  /**
   * Makes loadNaviSetting read stored settings at most once per fragment; it is set inside the
   * coroutine after the read.
   */
  private var settingLoaded = false

  /** 是否检测到摄像头 */
  private var cameraDetected = false
  /**
   * Cleared by setNightMode(false) and onDestroy; while false, onBroadcastText ignores every
   * engine text.
   */
  private var ttsEnabled = true


  //平行路状态
  private var parallelRoadStatus = 0

  /**
   * Comes from the current naviView. The overview and cross touch listeners live on it, so they
   * must be added again after rebuildNaviView replaces it.
   */
  private var mapTouchManager: MapTouchManager? = null
  /**
   * Created lazily by onModeCrossShow for the current map, and set to null by rebuildNaviView so
   * that a new map gets a new overlay.
   */
  private var modeCrossOverlay: AMapModeCrossOverlay? = null
  private var carLocation: HLNaviCarLocation? = null

  /**
   * Label of the overview toggle; setViewMode switches it between two fixed texts.
   */
  private var overviewText: TextView? = null

  companion object {
    /**
     * Request code for the settings activity opened from the setting button; onActivityResult
     * reloads settings only for this code with RESULT_OK.
     */
    const val REQUEST_CODE = 2201

    fun newInstance(): HLCarNaviBaseFragment {
      return HLCarNaviFragment()
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // The inflated layout supplies the container and overlay views that initNaviView and
    // initCustomNaviView look up by id.
    return inflater.inflate(R.layout.car_navi_fragment_layout, container, false)
  }

  // 当前视图模式，1:导航 2:全览
  private var viewMode = 1

  /**
   * Screen margins in pixels passed to newLatLngBoundsRect when the whole route is fitted in
   * overview; updateBottomMargin replaces only the b field.
   */
  private var padding = Padding(
    50.dp2px(),
    260.dp2px(),
    50.dp2px(),
    100.dp2px())

  /**
   * Bundle kept from onViewCreated so that rebuildNaviView can pass the same state to each new map
   * view's onCreate.
   */
  private var savedState: Bundle? = null

  private var businessInfo: String = ""

  /** 终点 poi id */
  private var poiId: String = ""

  /**
   * Built from the end POI in setNaviParams, with 0.0 for missing coordinates, and sent with
   * page-entry and route analytics.
   */
  private var destination: HLNaviLocation? = null

  private var startTime: Long = 0

  private var routeSource: String = ""

  /**
   * When false, entering overview registers no touch listeners and posts no auto-return, so
   * overview stays until the user toggles it.
   */
  private var autoQuitOverview = true

  /**
   * Delay in milliseconds before overview returns to navigation, 10 000 by default; showOverview
   * can override it. The touch-up listener uses a fixed 10 s instead.
   */
  private var autoQuitTime = 10L * 1000

  /** 是否选择了主路或辅路 */
  private var auxRoadSelected = true
  private var elevatedRoadSelected = true

  /** 为 true 时不通过 TtsService 播报 */
  private var ttsMuted = false

  private var lastLocation: HLNaviLocation? = null

  /** 是否已经超速 */
  private var overSpeed: Boolean = false

  /**
   * Route preferences built from the driving-strategy setting; when non-null, calculateRoute uses
   * it in place of params.naviOption.
   */
  private var naviOption: HelloNaviOption? = null

  /** 协程控制器 */
  private val coroutineScope = CoroutineScopeHolder()

  /**
   * The user's chosen angle mode. setNaviParams applies it again, which undoes the north-up forced
   * by onNaviArrived, because that path never changes this field.
   */
  private var angleMode = HelloNaviViewOptions.NaviAngleMode.CAR_UP_MODE
  /** ubt工具类 */
  private var ubtUtil: HLNaviUbtUtil? = null

  /**
   * Main-looper handler created on first use; all scheduling of the overview auto-return goes
   * through it.
   */
  private val handlerLazy = lazy {
    Handler(Looper.getMainLooper())
  }

  private val mHandler: Handler by handlerLazy

  /**
   * The posted runnable suspends until the fragment is resumed before it switches back to
   * navigation mode, so a return that fires while paused is delayed until resume.
   */
  private val modeChangeRunnableLazy = lazy {
    Runnable {
      lifecycleScope.launchWhenResumed {
        setViewMode(1)
      }
    }
  }

  private val mChangeToNaviModeRunnable: Runnable by modeChangeRunnableLazy

  /**
   * A touch-down in overview cancels the pending auto-return while the user handles the map.
   */
  private val overviewMapTouchDownListener = {
    mHandler.removeCallbacks(mChangeToNaviModeRunnable)
  }
  /**
   * On touch-up the countdown restarts at a fixed 10 s, whatever autoQuitTime is. For example,
   * with autoQuitTime at 30 s, a tap 5 s in returns to navigation 10 s after the finger lifts.
   */
  private val overviewMapTouchUpListener = {
    mHandler.removeCallbacks(mChangeToNaviModeRunnable)
    mHandler.postDelayed(mChangeToNaviModeRunnable, 10 * 1000L)
  }
  /**
   * Registered while a cross or mode-cross image is shown; any touch-down on the map hides the
   * cross image.
   */
  private val crossTouchDownListener = {
    customView?.hideCross()
  }

  /**
   * Forwards app background and foreground changes to analytics. It is held in a field so the same
   * instance can be removed in onDestroy.
   */
  private val backgroundObserver = Observer<Boolean> { isBackground ->
    ubtUtil?.ubtNaviBackground(isBackground)
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    // The engine is created and the settings read started before the map view exists. Analytics is
    // created after both views, and page entry is reported last, using the destination known so
    // far.
    startNavi()
    initNaviView(view, savedInstanceState)
    initCustomNaviView(view)
    this.ubtUtil = HLNaviUbtUtil().also {
      it.setBusinessInfo(businessInfo)
    }
    startTime = System.currentTimeMillis()

    addBackgroundObserver()
    ubtUtil?.ubtNaviPageEntry(poiId, destination)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Saves the current route params under "navi_params"; the value is null if setNaviParams has
    // not run.
    outState.putParcelable("navi_params", naviParams)
  }

  /**
   * 添加app状态监听
   */
  private fun addBackgroundObserver() {
    // observeForever keeps the observer attached in every lifecycle state, so the removal in
    // onDestroy is what detaches it.
    coroutineScope.launch {
      try {
        AppState.getInstance().backGroundState.observeForever(backgroundObserver)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  /**
   * 移除app状态监听
   */
  private fun removeBackgroundObserver() {
    coroutineScope.launch {
      try {
        AppState.getInstance().backGroundState.removeObserver(backgroundObserver)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  /**
   * 绑定自定义的View
   */
  private fun initCustomNaviView(view: View) {
    try {
      // All lookups below share one try block; an exception stops the wiring of the remaining
      // buttons.
      customView = view.findViewById<VehicleNaviCustomView>(R.id.hl_custom_navi_view).apply {
        visibility = View.VISIBLE
      }
      overviewText = customView?.findViewById(R.id.hl_navi_overview_text)
      // Reset fits the whole route again in overview, or applies the current mode to the map again
      // in navigation.
      customView?.findViewById<View>(R.id.hl_navi_reset)?.setOnClickListener {
        ubtUtil?.ubtNaviResetButtonClick()
        resetNaviViewMode()
      }
      customView?.findViewById<View>(R.id.hl_navi_setting)?.setOnClickListener {
        throttleClick {
          // Changed settings come back through onActivityResult with REQUEST_CODE.
          startActivityForResult(Intent(requireContext(), NavigationSettingActivity::class.java), REQUEST_CODE)
        }
      }
      customView?.findViewById<View>(R.id.hl_navi_overview)?.setOnClickListener {
        throttleClick {
          // Toggles between overview (2) and navigation (1); the analytics click is reported
          // outside the throttled block.
          setViewMode(if (viewMode == 2) 1 else 2)
        }
        ubtUtil?.ubtNaviOverviewButtonClick()
      }
      view.findViewById<View>(R.id.naviClose)?.setOnClickListener {
        // Closing is signalled through the shared view model; this listener does not stop the
        // engine itself.
        getVehicleNaviViewMode().closeNavi.value = true
        ubtUtil?.ubtNaviPageOut()
      }
      this.view?.findViewById<ImageView>(R.id.hl_parallelView)?.setOnClickListener {
        throttleClick {
          // parallelRoadStatus 2 means hl_parallelView currently offers only the elevated-road
          // choice, so 2 is passed; otherwise it offers main or auxiliary road and 1 is passed.
          naviEngine?.switchParallelRoad(if (parallelRoadStatus == 2) 2 else 1)
        }
      }
      this.view?.findViewById<ImageView>(R.id.hl_parallelViewAbove)?.setOnClickListener {
        throttleClick {
          // This upper button is shown only when both choices exist, and it always passes 2.
          naviEngine?.switchParallelRoad(2)
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun initNaviView(view: View, savedInstanceState: Bundle?) {
    savedState = savedInstanceState
    val container = view.findViewById<FrameLayout>(R.id.hl_navi_view_container)
    // The map view is built with the application context.
    val newView = HLNaviViewFactory.buildNaviView(container.context.applicationContext)
    // The saved state is also kept in savedState so that rebuildNaviView can create later views
    // the same way.
    newView.onCreate(savedInstanceState)
    mapTouchManager = newView.getMapTouchManager()
    naviView = newView
    container.addView(newView as View, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    // The default SDK layout, menu and traffic bar are turned off, and the custom overlay view
    // supplies the navigation UI instead. Auto zoom starts off until the autoZoomMap setting turns
    // it on.
    val options = HelloNaviViewOptions()
    options.setShowDefaultNaviLayout(false)
    options.setShowSettingMenu(false)
    options.setTrafficProgressBarEnable(false)
    options.setShowLaneInfo(true)
    options.setEndBitmap(BitmapDescriptorFactory.fromResource(R.drawable.ecodriver_icon_route_end).bitmap)
    options.setAutoChangeNaviZoom(false)
    options.setRouteOverlayOptions(HLRouteOverlayOptions())
    naviView?.setNaviViewOptions(options)
    naviViewOptions = options
  }

  private fun initNaviEngine() {
    // Without a context nothing is created. If an engine already exists, only initNavi runs again,
    // so repeated calls from startNavi and setNaviParams keep one engine with one listener
    // registration.
    val context = context ?: return
    if (naviEngine == null) {
      val navigator = HelloNavigatorFactory.create(context)
      naviEngine = navigator
      navigator?.let {
        it.addNaviListener(this)
        it.addParallelRoadListener(this)
        // The first argument mirrors ttsMuted; setOverviewEnabled later updates both together.
        it.setUseInnerVoice(ttsMuted, true)
        it.setTrafficInfoUpdateEnabled(true)
      }
    }
    naviEngine?.initNavi()
  }

  private fun rebuildNaviView() {
    // The old view is destroyed and detached first. Its touch listeners and mode-cross overlay are
    // dropped with it, so callers must register what they need again, as setNaviParams does
    // through setViewMode.
    naviView?.onDestroy()
    (naviView as? View)?.let { (it.parent as? ViewGroup)?.removeView(it) }
    mapTouchManager?.release()
    mapTouchManager = null
    modeCrossOverlay = null
    naviView = null
    val container = view?.findViewById<FrameLayout>(R.id.hl_navi_view_container)
    if (container != null) {
      val newView = HLNaviViewFactory.buildNaviView(container.context.applicationContext)
      newView.onCreate(savedState)
      // The new view receives the accumulated naviViewOptions, so settings applied earlier survive
      // the rebuild.
      newView.setNaviViewOptions(naviViewOptions)
      mapTouchManager = newView.getMapTouchManager()
      naviView = newView
      container.addView(newView as View, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
  }

  private fun fitRouteBounds() {
    // Route points are fetched from the engine on every call, so the bounds follow the current
    // route.
    routePoints = naviEngine?.getRoutePoints()
    naviView?.getMap()?.let { map ->
      settingModel?.let {
        map.setTrafficEnabled(it.showTraffic)
      }
      map.stopAnimation()
      // Zoom is capped at 18 only for this animation; both callbacks reset the min and max
      // preference, so a finished or cancelled animation leaves no cap.
      map.setMaxZoomLevel(18f)
      val builder = LatLngBounds.builder()
      // The bounds include every route point, and padding l, r, t and b in pixels shrinks the
      // rectangle the route has to fit into.
      routePoints?.forEach { loc ->
        builder.include(LatLng(loc.lat, loc.lng))
      }
      map.animateCamera(
        CameraUpdateFactory.newLatLngBoundsRect(
          builder.build(),
          padding.l, padding.r, padding.t, padding.b),
        object : AMap.CancelableCallback {
          override fun onFinish() {
            map.resetMinMaxZoomPreference()
          }

          override fun onCancel() {
            map.resetMinMaxZoomPreference()
          }
        })
    }
  }

  private fun calculateRoute() {
    // Without params no route is requested; settings applied earlier stay in naviOption and are
    // used when setNaviParams calls this later.
    val params = naviParams ?: return
    naviEngine?.calculateNaviRoute(
      params.startPoi,
      params.endPoi,
      params.waypointPoiList,
      naviOption ?: params.naviOption)
  }

  private fun resetRouteState() {}

  private fun resetNaviViewMode() {
    // Overview fits the route bounds again; navigation mode hands the mode to the map view.
    if (viewMode == 2) {
      fitRouteBounds()
    } else {
      naviView?.changeNaviViewMode(viewMode)
    }
  }

  private fun loadNaviSetting() {
    // Reads stored settings in a lifecycle coroutine and applies them once; later changes arrive
    // through onActivityResult.
    if (context != null) {
      lifecycleScope.launch {
        if (!settingLoaded) {
          activity?.let { activity ->
            applySettings(HLNaviSettingRepository.getInstance(activity.application).read(true))
          }
          settingLoaded = true
        }
      }
    }
  }

  private fun applySettings(setting: HLNaviSettingModel?) {
    val oldSetting = settingModel
    // First settings: every item is applied without comparison, and the options are pushed to the
    // view once.
    if (oldSetting == null && setting != null) {
      updateSettings(setting)
      updateBroadcastMode(setting.broadcastMode)
      setAutoChangeNaviZoom(setting.autoZoomMap)
      updateAngleMode(setting.trackingMode)
      updateMapMode(setting.mapViewModeType)
      naviView?.setNaviViewOptions(naviViewOptions)
      (naviView as GDNaviView?)?.getMap()?.setTrafficEnabled(setting.showTraffic)
      val viewOptions = (naviView as GDNaviView?)?.getMapView()?.viewOptions
      // 引导线：开启时为红色，关闭时传 -1
      if (setting.showVectorline) {
        viewOptions?.setLeaderLineEnabled(-65536)
      } else {
        viewOptions?.setLeaderLineEnabled(-1)
      }
      (naviView as GDNaviView?)?.getMapView()?.setViewOptions(viewOptions)
    } else {
      // Later settings: each item is compared with settingModel, and only the changed ones are
      // applied.
      if (oldSetting == null || setting == null) {
        return
      }
      // The strategy comparison ignores order. For example, [0,1] against [1,0] counts as
      // unchanged, while [0] against [0,1] differs in size and triggers updateSettings, which
      // recalculates the route.
      if (settingModel?.drivingStrategy?.size != setting.drivingStrategy.size ||
        setting.drivingStrategy.any { settingModel?.drivingStrategy?.contains(it) != true }
      ) {
        updateSettings(setting)
      }
      if (settingModel?.broadcastMode != setting.broadcastMode) {
        updateBroadcastMode(setting.broadcastMode)
      }
      if (settingModel?.autoZoomMap != setting.autoZoomMap) {
        setAutoChangeNaviZoom(setting.autoZoomMap)
      }
      if (settingModel?.showTraffic != setting.showTraffic) {
        (naviView as GDNaviView?)?.getMap()?.setTrafficEnabled(setting.showTraffic)
      }
      if (settingModel?.trackingMode != setting.trackingMode) {
        updateAngleMode(setting.trackingMode)
      }
      if (settingModel?.mapViewModeType != setting.mapViewModeType) {
        updateMapMode(setting.mapViewModeType)
      }
      if (settingModel?.showVectorline != setting.showVectorline) {
        val viewOptions = (naviView as GDNaviView?)?.getMapView()?.viewOptions
        if (setting.showVectorline) {
          viewOptions?.setLeaderLineEnabled(-65536)
        } else {
          viewOptions?.setLeaderLineEnabled(-1)
        }
        (naviView as GDNaviView?)?.getMapView()?.setViewOptions(viewOptions)
      }
      // Only autoZoomMap, trackingMode and mapViewModeType change naviViewOptions, so when all
      // three are unchanged the options are not pushed again and settingModel is still updated.
      // For example, if only showTraffic changed, the map's traffic layer is toggled and the
      // method returns here.
      if (settingModel?.autoZoomMap == setting.autoZoomMap &&
        settingModel?.trackingMode == setting.trackingMode &&
        settingModel?.mapViewModeType == setting.mapViewModeType
      ) {
        settingModel = setting
        return
      }
      naviView?.setNaviViewOptions(naviViewOptions)
    }
    // Reached after the first application or after the options have been pushed to the view.
    settingModel = setting
  }

  private fun updateSettings(model: HLNaviSettingModel?) {
    // A fresh option object is built each time, so strategies missing from the model keep
    // HelloNaviOption's initial values, and a null model yields an unmodified option. The route is
    // then recalculated if params exist.
    val option = HelloNaviOption()
    if (model != null) {
      // 0:躲避拥堵 1:避免收费 2:不走高速 3:高速优先
      option.avoidCongestion = model.drivingStrategy.contains(0)
      option.avoidHighway = model.drivingStrategy.contains(2)
      option.avoidCost = model.drivingStrategy.contains(1)
      option.prioritiseHighway = model.drivingStrategy.contains(3)
    }
    naviOption = option
    calculateRoute()
  }

  private fun updateBroadcastMode(mode: Int) {
    broadcastMode = mode
    // 1 maps to CONCISE, 2 to MUTE, and any other value to DETAILED, so 0 yields DETAILED. The
    // engine mode is set only when the result is not mute, while the view model always receives
    // the mapped value.
    val sdkMode = when (mode) {
      1 -> HLBroadcastMode.CONCISE
      2 -> HLBroadcastMode.MUTE
      else -> HLBroadcastMode.DETAILED
    }
    muted = sdkMode == HLBroadcastMode.MUTE
    setOverviewEnabled(!muted)
    if (!muted) {
      naviEngine?.setBroadcastMode(sdkMode)
    }
    getVehicleNaviViewMode().broadcastMode.value = sdkMode
  }

  private fun setAutoChangeNaviZoom(enabled: Boolean) {
    // Changes only the shared options; the caller pushes them to the view.
    naviViewOptions?.setAutoChangeNaviZoom(enabled)
  }

  private fun updateMapMode(type: Int) {
    // 1 gives DAY, 2 gives NIGHT, and any other value gives AUTO.
    val mode = when (type) {
      1 -> HelloNaviViewOptions.NaviViewMapMode.DAY
      2 -> HelloNaviViewOptions.NaviViewMapMode.NIGHT
      else -> HelloNaviViewOptions.NaviViewMapMode.AUTO
    }
    naviViewOptions?.setNaviViewMapMode(mode)
  }

  private fun updateAngleMode(trackingMode: Int) {
    // trackingMode 1 selects north-up and any other value car-up; the result is stored in
    // angleMode for setNaviParams.
    val mode = if (trackingMode == 1) {
      HelloNaviViewOptions.NaviAngleMode.NORTH_UP_MODE
    } else {
      HelloNaviViewOptions.NaviAngleMode.CAR_UP_MODE
    }
    angleMode = mode
    naviViewOptions?.setNaviAngleMode(mode)
  }

  override fun showOverview(overviewOption: NaviOverviewOption) {
    // The auto-quit settings are stored before setViewMode, so entering overview here already uses
    // them; when getShowOverview is false, they take effect on the next entry into overview.
    autoQuitOverview = overviewOption.getAutoQuitOverview()
    autoQuitTime = overviewOption.getAutoQuitTime()
    if (overviewOption.getShowOverview()) {
      setViewMode(2)
    }
  }

  override fun updateBottomMargin(margin: Int?) {
    // Waits until the fragment is resumed, and a null margin changes nothing. In overview the
    // route is fitted again at once with the new bottom padding.
    lifecycleScope.launchWhenResumed {
      margin?.let {
        padding = padding.copy(b = it)
        if (viewMode == 2) {
          fitRouteBounds()
        }
      }
    }
  }

  /**
   * A mode other than 1 or 2 only updates viewMode, both views and the view model.
   */
  private fun setViewMode(mode: Int) {
    viewMode = mode
    naviView?.changeNaviViewMode(mode)
    customView?.onViewModeChange(mode)
    if (mode == 1) {
      overviewText?.text = "\u5168\u89c8"
      // Returning to navigation applies the traffic setting again, removes the overview listeners
      // and cancels any pending auto-return.
      settingModel?.let {
        (naviView as GDNaviView?)?.getMap()?.setTrafficEnabled(it.showTraffic)
      }
      mapTouchManager?.removeTouchDownListener(overviewMapTouchDownListener)
      mapTouchManager?.removeTouchUpListener(overviewMapTouchUpListener)
      mHandler.removeCallbacks(mChangeToNaviModeRunnable)
    } else if (mode == 2) {
      overviewText?.text = "\u9000\u51fa\u5168\u89c8"
      // Entering overview fits the route, then arms the auto-return after autoQuitTime if auto
      // quit is enabled.
      fitRouteBounds()
      if (autoQuitOverview) {
        mapTouchManager?.addTouchDownListener(overviewMapTouchDownListener)
        mapTouchManager?.addTouchUpListener(overviewMapTouchUpListener)
        mHandler.postDelayed(mChangeToNaviModeRunnable, autoQuitTime)
      }
    }
    // Both view-model values are published after the views have been updated.
    getVehicleNaviViewMode().isOverview.value = mode == 2
    getVehicleNaviViewMode().viewMode.value = mode
  }

  override fun showInfo(businessInfo: String) {
    // Stored so onViewCreated can hand it to the analytics helper it creates later; it is
    // forwarded at once if the helper already exists.
    this.businessInfo = businessInfo
    ubtUtil?.setBusinessInfo(businessInfo)
  }

  /**
   * 播报语音
   *
   * @param text          播报文字
   * @param stopCurrent   是否打断当前播报
   * @param clearAll      是否清空队列
   * @param type          语音播报类型
   */
  override fun showNotice(
    text: String?,
    stopCurrent: Boolean,
    clearAll: Boolean,
    type: Int
  ) {
    // While ttsMuted is true nothing is logged or played. Null text is logged but not played.
    if (ttsMuted) {
      return
    }
    Log.d(
      "NaviLocationTest",
      " ttsPlay  text $text stopCurrent $stopCurrent clearAll $clearAll type $type")
    context?.let { ctx ->
      text?.let { content ->
        TtsService.play(
          ctx.applicationContext,
          TtsMsg(content, priority = "high", stopCurrent = stopCurrent, clearAll = clearAll),
          type)
      }
    }
  }

  private fun updateOverSpeed(speed: Int) {
    // Without customView the speed counts as not exceeded. Analytics is reported only on a change,
    // once for false to true and once for true to false.
    val exceeded = customView?.exceedTheSpeedLimit(speed) ?: false
    if (exceeded != overSpeed) {
      ubtUtil?.ubtNaviOverSpeed(exceeded)
      overSpeed = exceeded
    }
  }

  override fun startNavi() {
    // Also called from onViewCreated; an existing engine is reused.
    initNaviEngine()
    loadNaviSetting()
  }

  override fun pauseNavi() {
    naviEngine?.stopNavi()
    ubtUtil?.ubtNaviStop()
  }

  override fun stopNavi() {
    naviEngine?.startNavi(1)
    naviEngine?.setEmulatorNaviSpeed(50)
  }

  override fun setNaviParams(params: HLNaviParams) {
    naviViewOptions?.setNaviAngleMode(angleMode)
    // A missing end POI gives an empty id and a destination of 0.0, 0.0.
    poiId = params.endPoi?.poiId ?: ""
    destination = HLNaviLocation().apply {
      lat = params.endPoi?.lat ?: 0.0
      lng = params.endPoi?.lon ?: 0.0
    }
    initNaviEngine()
    // Order: engine ready, then a fresh map view, then the current view mode applied to it, which
    // adds the overview listeners to the new touch manager; only then are the params stored and a
    // route requested.
    rebuildNaviView()
    setViewMode(viewMode)
    naviParams = params
    naviEngine?.setCarInfo(HLCarInfo().apply { carNumber = params.carNumber })
    calculateRoute()
  }

  override fun getMap(): AMap? {
    return naviView?.getMap()
  }

  override fun releaseResources() {

  }

  override fun onRouteCalculateSuccess(hlCalculateRouteResult: HLCalculateRouteResult?) {
    stopNavi()
    resetNaviViewMode()
    getVehicleNaviViewMode().routeCalculated.value = 0
    // Analytics reads the start point, length and time from the engine's current path rather than
    // from the result object.
    naviEngine?.let { engine ->
      ubtUtil?.ubtCalculateRouteSuccess(
        poiId,
        destination,
        engine.getNaviPath().pointList.first(),
        engine.getNaviPath().allLength.toString(),
        engine.getNaviPath().allTime.toString(),
        plateNumber = naviParams?.carNumber,
        naviStrategy = naviEngine?.getStrategy(naviOption) ?: 10,
        naviBroadcastMode = broadcastMode)
    }
  }

  override fun onRouteCalculateFailed(hlCalculateRouteResult: HLCalculateRouteResult?) {
    resetRouteState()

    // A null result is reported as error code 0 with an empty detail; the strategy falls back to
    // 10 when there is no engine.
    ubtUtil?.ubtNaviCalculateFailure(
      naviEngine?.getStrategy(naviOption) ?: 10,
      hlCalculateRouteResult?.errorCode ?: 0,
      hlCalculateRouteResult?.errorDetail ?: ""
    )
  }

  override fun onNaviStart() {
  }

  override fun onNaviProgress(remainedDist: Int) {
    // Publishes the remaining distance, then asks the engine to refresh its navigation info.
    getVehicleNaviViewMode().naviProgress.value = remainedDist
    naviEngine?.refreshNaviInfo()
  }

  override fun onNaviArrived() {
    ubtUtil?.ubtNaviArrived()
    //回到正北方向
    naviViewOptions?.setNaviAngleMode(HelloNaviViewOptions.NaviAngleMode.NORTH_UP_MODE)
    // Forcing north-up changes only the options, not angleMode, so setNaviParams restores the
    // user's mode for the next route.
    naviView?.setNaviViewOptions(naviViewOptions)
    naviView?.onArriveDestination()
    getVehicleNaviViewMode().arriveDestination.value = 0
  }

  override fun onEndEmulatorNavi() {
  }

  override fun onLaneInfoUpdate(laneInfo: HLLaneInfo?) {
    laneInfo?.let {
      // Null lane info is ignored rather than hiding the lanes; onLaneInfoHidden does the hiding.
      customView?.showLaneInfo(it)
    }
  }

  override fun onLaneInfoHidden() {
    customView?.hideLaneInfo()
  }

  override fun onCrossShow(cross: HLNaviCross?) {
    cross?.let {
      // While the cross is shown, a touch on the map hides it through crossTouchDownListener.
      customView?.showCross(it)
      mapTouchManager?.addTouchDownListener(crossTouchDownListener)
    }
  }

  override fun onCrossHidden() {
    // With no engine, as after onDestroy, the hide is skipped.
    if (naviEngine != null) {
      customView?.hideCross()
      mapTouchManager?.removeTouchDownListener(crossTouchDownListener)
    }
  }

  override fun onModeCrossShow(modeCross: HLModeCross?) {
    modeCross?.let {
      try {
        // One overlay is created per map view; without a map it stays null and nothing is drawn.
        // The callback shows the bitmap only for state 0.
        if (modeCrossOverlay == null) {
          modeCrossOverlay = naviView?.getMap()?.let { map -> AMapModeCrossOverlay(requireContext(), map) }
        }
        modeCrossOverlay?.createModelCrossBitMap(it.picBuf1) { bitmap, state ->
          if (state == 0) customView?.showModeCross(bitmap)
        }
        // The touch listener is registered even when the callback does not show a bitmap.
        mapTouchManager?.addTouchDownListener(crossTouchDownListener)
      } catch (e: Throwable) {
        (e as java.lang.Throwable).printStackTrace()
      }
    }
  }

  override fun onModeCrossHidden() {
    customView?.hideModeCross()
    mapTouchManager?.removeTouchDownListener(crossTouchDownListener)
  }

  override fun onNaviInfoUpdate(info: HLNaviInfo?) {
    info?.let {
      // The overlay refresh needs the engine's path; the view model receives the info even when
      // there is no engine.
      naviEngine?.let { engine ->
        customView?.refreshNaviInfo(it, engine.getNaviPath())
      }
      getVehicleNaviViewMode().naviInfo.value = it
    }
  }

  override fun onCameraUpdate(
    cameraInfo: HLNaviCameraInfo?, nextCameraInfo: HLNaviCameraInfo?,
    locationType: Int
  ) {
    // locationType 2 uses the camera's reasonableSpeedInRemainDist, and a missing camera then
    // returns without touching overSpeed; other types pass Int.MAX_VALUE.
    val speed = if (locationType == 2) {
      if (cameraInfo == null) {
        return
      }
      cameraInfo.reasonableSpeedInRemainDist
    } else {
      Int.MAX_VALUE
    }
    updateOverSpeed(speed)
  }

  override fun onGpsStatusChanged(availability: Boolean) {
    // Publishes 1 when available and 0 otherwise; the gpsSignal value set by onGpsFound and
    // onGpsLost is a separate field.
    getVehicleNaviViewMode().gpsStatus.value = if (availability) 1 else 0
    ubtUtil?.ubtNaviGPS(availability)
  }

  override fun onGpsSatellites(num: IntArray?) {}

  override fun onPlayRing(type: Int) {}

  override fun onCameraInfos(cameraInfos: Array<out HLNaviCameraInfo>?) {
    // Each camera with cameraType 0 updates overSpeed with its own speed, so when there are
    // several the last one decides; when there are none, Int.MAX_VALUE is passed.
    cameraDetected = false
    cameraInfos?.forEach {
      if (it.cameraType == 0) {
        cameraDetected = true
        updateOverSpeed(it.cameraSpeed)
      }
    }
    if (!cameraDetected) {
      updateOverSpeed(Int.MAX_VALUE)
    }
  }

  override fun onCarLocationChanged(loc: HLNaviCarLocation?) {
    loc?.let {
      // A null location keeps the last carLocation and view-model value, but the speed display is
      // set to 0.
      carLocation = it
      getVehicleNaviViewMode().carLocation.value = it
      ubtUtil?.setNaviLoc(it)
    }
    customView?.refreshSpeed(loc?.speed ?: 0f)
  }

  override fun onGpsFound() {
    getVehicleNaviViewMode().gpsSignal.value = 1
  }

  override fun onGpsLost() {
    getVehicleNaviViewMode().gpsSignal.value = 0
  }

  override fun onBroadcastText(type: Int, text: String?) {
    // Everything is dropped while speech is disabled or the broadcast mode is MUTE.
    if (!ttsEnabled || muted) return
    // For type 5 with text, an empty notice with stopCurrent true is sent before the text itself
    // is queued.
    if (type == 5 && !text.isNullOrEmpty()) {
      showNotice("", stopCurrent = true)
    }
    // Empty text becomes null, so showNotice plays nothing and naviText is cleared.
    val content = if (text.isNullOrEmpty()) null else text
    showNotice(content)
    getVehicleNaviViewMode().naviText.value = content
  }

  override fun onYawDetected() {
    ubtUtil?.ubtNaviYaw()
  }

  override fun onWaypointChanged(currentIndex: Int) {
    // The waypoint index wraps by the list size, so index 3 with 2 waypoints publishes waypoint 1;
    // without params or waypoints, the second value is null.
    getVehicleNaviViewMode().arrivedWaypoint.value = Pair(
      currentIndex,
      naviParams?.waypointPoiList?.let { list ->
        list[currentIndex % naviParams?.waypointPoiList!!.size]
      })
  }

  override fun showTurnIcon(turnIcon: Bitmap) {
    // The bitmap replaces the end bitmap set in initNaviView and is pushed to the view at once.
    naviViewOptions?.setEndBitmap(turnIcon)
    naviView?.setNaviViewOptions(naviViewOptions)
  }

  override fun setOverviewEnabled(overviewEnabled: Boolean) {
    // Sets ttsMuted and the engine's inner-voice flag together; true makes showNotice skip
    // TtsService.
    ttsMuted = overviewEnabled
    naviEngine?.setUseInnerVoice(overviewEnabled, true)
  }

  override fun onDestroy() {
    // Speech is disabled before the clearing notice so that later engine texts are dropped. Then
    // the view is destroyed, the engine is stopped before it is destroyed, the listeners are
    // removed before the touch manager is released, and the pending auto-return is cancelled, all
    // before super.onDestroy.
    ttsEnabled = false
    showNotice("", stopCurrent = true, clearAll = true)
    routePoints?.clear()
    routePoints = null
    naviView?.onDestroy()
    naviView = null
    naviEngine?.stopNavi()
    naviEngine?.destroy()
    naviEngine = null
    mapTouchManager?.removeTouchDownListener(overviewMapTouchDownListener)
    mapTouchManager?.removeTouchUpListener(overviewMapTouchUpListener)
    mapTouchManager?.removeTouchDownListener(crossTouchDownListener)
    mapTouchManager?.release()
    mapTouchManager = null
    naviViewOptions = null
    settingModel = null
    naviOption = null
    mHandler.removeCallbacks(mChangeToNaviModeRunnable)
    removeBackgroundObserver()
    ubtUtil?.ubtNaviPageDestroy()
    ubtUtil?.ubtNaviStop()
    super.onDestroy()
  }

  override fun setNightMode(enabled: Boolean) {
    Log.d("NaviLocationTest", " setIsOpenTTSPlay  $enabled")
    // Controls onBroadcastText through ttsEnabled. Disabling also stops and clears current speech,
    // while enabling sends an empty notice without stopping.
    ttsEnabled = enabled
    showNotice("", stopCurrent = !enabled, clearAll = !enabled)
    getVehicleNaviViewMode().ttsOpen.value = enabled
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only a successful return from the settings activity triggers a reload; the read waits until
    // the fragment is resumed, and applySettings then applies only the differences.
    if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE) {
      lifecycleScope.launchWhenResumed {
        activity?.let { activity ->
          applySettings(HLNaviSettingRepository.getInstance(activity.application).read(true))
        }
      }
    }
  }

  /**
   * Flag 0 means no choice is offered; 1 and 2 choose the icon and the analytics value. For
   * example, parallel 2 with elevated 0 shows the main-road icon on hl_parallelView, hides the
   * upper view and sets status 1. Parallel 0 with elevated 1 shows the under-elevated icon on
   * hl_parallelView and sets status 2. Two non-zero flags show both views with status 1. A flag
   * other than 0, 1 or 2 leaves the icon unchanged but still shows the view.
   */
  override fun onParallelRoadStatusChanged(parallelStatus: HLNaviParallelRoadStatus) {
    val parallelRoadStatusFlag = parallelStatus.parallelRoadStatusFlag
    val elevatedRoadStatusFlag = parallelStatus.elevatedRoadStatusFlag

    if (parallelRoadStatusFlag == 0 && elevatedRoadStatusFlag == 0) {
      parallelRoadStatus = 0
      view?.findViewById<ImageView>(R.id.hl_parallelView)?.visibility = View.GONE
      view?.findViewById<ImageView>(R.id.hl_parallelViewAbove)?.visibility = View.GONE
    } else if (parallelRoadStatusFlag != 0 && elevatedRoadStatusFlag != 0) {
      if (parallelRoadStatusFlag == 1) {
        view?.findViewById<ImageView>(R.id.hl_parallelView)
          ?.setImageResource(R.drawable.navi_road_switch_aux_day)
        auxRoadSelected = true
        ubtUtil?.ubtNaviRoadExpose(true)
      } else if (parallelRoadStatusFlag == 2) {
        view?.findViewById<ImageView>(R.id.hl_parallelView)
          ?.setImageResource(R.drawable.navi_road_switch_main_day)
        auxRoadSelected = false
        ubtUtil?.ubtNaviRoadExpose(false)
      }

      if (elevatedRoadStatusFlag == 1) {
        view?.findViewById<ImageView>(R.id.hl_parallelViewAbove)
          ?.setImageResource(R.drawable.navi_road_switch_under_elevated_day)
        elevatedRoadSelected = true
        ubtUtil?.ubtNaviBridgeExpose(true)
      } else if (elevatedRoadStatusFlag == 2) {
        view?.findViewById<ImageView>(R.id.hl_parallelViewAbove)
          ?.setImageResource(R.drawable.navi_road_switch_up_elevated_day)
        elevatedRoadSelected = false
        ubtUtil?.ubtNaviBridgeExpose(false)
      }

      ///////// 上下图标
      parallelRoadStatus = 1
      view?.findViewById<ImageView>(R.id.hl_parallelView)?.visibility = View.VISIBLE
      view?.findViewById<ImageView>(R.id.hl_parallelViewAbove)?.visibility = View.VISIBLE
    } else if (parallelRoadStatusFlag != 0) {

      view?.findViewById<ImageView>(R.id.hl_parallelViewAbove)?.visibility = View.GONE
      if (parallelRoadStatusFlag == 1) {
        view?.findViewById<ImageView>(R.id.hl_parallelView)
          ?.setImageResource(R.drawable.navi_road_switch_aux_day)
        auxRoadSelected = true
        ubtUtil?.ubtNaviRoadExpose(true)
      } else if (parallelRoadStatusFlag == 2) {
        view?.findViewById<ImageView>(R.id.hl_parallelView)
          ?.setImageResource(R.drawable.navi_road_switch_main_day)
        auxRoadSelected = false
        ubtUtil?.ubtNaviRoadExpose(false)
      }
      parallelRoadStatus = 1
      view?.findViewById<ImageView>(R.id.hl_parallelView)?.visibility = View.VISIBLE
    } else if (elevatedRoadStatusFlag != 0) {
      // 只有高架时也使用 hl_parallelView 展示
      view?.findViewById<ImageView>(R.id.hl_parallelViewAbove)?.visibility = View.GONE
      if (elevatedRoadStatusFlag == 1) {
        view?.findViewById<ImageView>(R.id.hl_parallelView)
          ?.setImageResource(R.drawable.navi_road_switch_under_elevated_day)
        elevatedRoadSelected = true
        ubtUtil?.ubtNaviBridgeExpose(true)
      } else if (elevatedRoadStatusFlag == 2) {
        view?.findViewById<ImageView>(R.id.hl_parallelView)
          ?.setImageResource(R.drawable.navi_road_switch_up_elevated_day)
        elevatedRoadSelected = false
        ubtUtil?.ubtNaviBridgeExpose(false)
      }

      // Status 2 makes a click on hl_parallelView pass 2 to switchParallelRoad.
      parallelRoadStatus = 2
      view?.findViewById<ImageView>(R.id.hl_parallelView)?.visibility = View.VISIBLE
    }
  }
}
