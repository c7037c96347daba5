/*
 * Shows a centred anchor bubble on a vehicle map for the pick-up point the view model recommends,
 * and times how long the first recommendation and each later map-move recommendation take so they
 * can be reported. In onViewCreated it reads Args, adds the anchor, and then watches one of two
 * sets of status and POI LiveData: the new-recommend set or the older geocode set, chosen by
 * LocationFollowSettings. Each status changes the anchor's loading and bubble state and updates
 * the timing fields. Both status handlers, onLocationUpdated and the pause and resume callbacks
 * share these timing fields, and requestFinished separates the single first-load report from the
 * per-move reports. A local broadcast receiver is registered in onCreate and removed in onDestroy;
 * it lets other code push a start POI, which is applied once the fragment is resumed.
 */
package com.cytavel.mapeco.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.map.util.ConvertUtil
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.util.DeviceUtils
import com.cytavel.mapeco.EcoVmFactory
import com.cytavel.mapeco.main.vm.EcoMainMapOperations
import com.cytavel.mapeco.main.vm.EcoMainMapVm
import com.cytavel.mapeco.main.vm.MainVmOperations
import com.cytavel.mapeco.main.vm.NewEcoMainMapVm
import com.cytavel.mapeco.ubt.EcoMapUbt
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.recommend.utils.LocationFollowSettings
import com.cytavel.recommend.utils.ResourceTextUtils
import com.cytavel.rentcar.R
import com.cytavel.vehiclemap.component.anchor.VehicleAnchorEco
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.MapComponent
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode
import com.cytavel.vehiclemap.component.poi.PoiCallback
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.util.NaviCategory
import java.io.Serializable
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Subclasses can override showBubbleText. Every bubble text update in this class goes through that
 * method.
 */
open class EcoMainMapFragment : VehicleMapFragment() {

    /**
     * Set in onCreate. reportFirstLoad measures both the request time and the first-fix time from
     * this stamp.
     */
    private var createTime = 0L
    /**
     * Start of the wait that reportFirstRecommend measures. It is restamped on visibility changes,
     * on real map moves before the first report, and when the first request returns before a
     * location fix. onResume pushes it forward by the paused span.
     */
    private var baseTime = 0L
    /**
     * Wall-clock time of the first location fix. A value of 0 means there is no fix yet, and it is
     * set back to 0 for new users.
     */
    private var firstLocationTime = 0L
    private var waitDuration = 0L
    private var hasFirstLocation = false
    private var requestTime = 0L
    /**
     * Becomes true after the first-load report. From then on, request results are reported as move
     * results instead.
     */
    private var requestFinished = false
    private var pauseTime = 0L
    private var resumeTime = 0L
    /**
     * fromCache, moving and relocated describe the latest map move. setMovingType() clears all
     * three after each move report.
     */
    private var fromCache = false
    private var moving = false
    private var relocated = false
    /**
     * A move is reported only when moveStartTime is non-zero and differs from lastMoveTime. Each
     * move start is therefore reported at most once, even when several request results follow it.
     */
    private var moveStartTime = 0L
    private var lastMoveTime = 0L
    private var isNewUser = false

    /**
     * Selects the on-car-address text over the near-road text while the map is moving or loading.
     */
    private var firstEnterFlag = false
    /**
     * Once the no-permission status arrives this stays true, and the loading spinner is stopped
     * instead of started.
     */
    private var noPermission = false
    private var args: Args? = null
    /**
     * Each job is cancelled before it is replaced, so only the latest POI selection or broadcast
     * start point can finish.
     */
    private var selectPoiJob: Job? = null
    private var startLocationJob: Job? = null
    protected var vehicleAnchor: VehicleAnchorEco? = null
    /**
     * Passed to the bubble-click report. It is 1 while moving or loading, 2 when no POI is
     * selected, and 3 when a POI is shown.
     */
    protected var bubbleType = 0
    var bizName = "biz_eco" //所属To端的枚举值

    /**
     * Read once. The same value picks the view model class and the LiveData that onViewCreated
     * observes, so the two always match for the life of the fragment.
     */
    private val useNewRec by lazy { LocationFollowSettings.useNewRecommend(appContext) }

    /**
     * ViewModelProviders caches by class, so repeated access returns the same instance. Both view
     * model classes are cast to EcoMainMapOperations.
     */
    protected val ecoMainMapVm by lazy {
        ViewModelProviders.of(this, EcoVmFactory(mapDelegate)).get(
            if (isNewRecommend()) NewEcoMainMapVm::class.java else EcoMainMapVm::class.java
        ) as EcoMainMapOperations
    }
    /**
     * Returns the same view model instance, cast to the operations that the broadcast receiver
     * uses.
     */
    val mainVm
        get() = ecoMainMapVm as MainVmOperations
    private val startLocationReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // If the extra is missing or is not a VehiclePoi, the safe cast gives null and the
                // broadcast is ignored.
                val poi = intent?.getSerializableExtra(START_LOCATION_EXTRA_KEY) as? VehiclePoi
                if (poi != null) {
                    startLocationJob?.cancel()
                    // launchWhenResumed suspends until the fragment is resumed, so a start point
                    // sent while paused is applied on return.
                    startLocationJob = lifecycleScope.launchWhenResumed {
                        mainVm.selectPoiWithMove(poi)
                    }
                }
            }
        }
    }


    /**
     * The first access must happen while the fragment is attached. onCreate is the first caller.
     */
    private val appContext by lazy { context!!.applicationContext }

    fun isNewRecommend(): Boolean = useNewRec

    fun isNewRecommendEnabled(): Boolean = isNewRecommend()

    init {
        // Set in the initialiser so the value is in place before any lifecycle callback of the
        // base class runs.
        businessKey = 2
    }

    /**
     * Places the anchor horizontally centred, directly above the map-centre view, so it marks the
     * point the map is centred on. It starts with the arrow hidden and the on-car-address text
     * showing.
     */
    private fun setupAnchor() {
        val vehicleAnchorEco = VehicleAnchorEco(activity!!)
        vehicleAnchor = vehicleAnchorEco
        contentLayout.addView(vehicleAnchorEco, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            addRule(RelativeLayout.ABOVE, R.id.vehicle_map_center)
        })
        contentLayout.requestLayout()
        vehicleAnchor?.setArrowVisible(false)
        showBubbleText(getString(R.string.map_load_oncar_addr), "")
        vehicleAnchor?.bubbleContainer?.setOnClickListener { onAnchorClicked(it) }
    }

    /**
     * Publishes the anchor's POI to lastPoiLiveData even when it is null, then reports the click
     * only for a non-null POI. destAddr is the short address only when it equals the long address.
     * For example, "Gate A" / "Gate A" gives "Gate A", while "Gate A" / "Gate A, North St" gives
     * "".
     */
    private fun onBubbleClicked(view: View) {
        val poi = (vehicleAnchor as VehicleAnchorEco).vehiclePoi
        ecoMainMapVm.lastPoiLiveData.value = poi
        vehicleAnchor?.vehiclePoi?.let {
            val destAddr = if (it.shortAddr == it.longAddr) it.shortAddr else ""
            EcoMapUbt.startBubbleClick(it, 1, bubbleType, destAddr)
        }
    }

    private fun onAnchorClicked(view: View) {
        val poi = (vehicleAnchor as VehicleAnchorEco).vehiclePoi
        ecoMainMapVm.lastPoiLiveData.value = poi
        vehicleAnchor?.vehiclePoi?.let {
            val destAddr = if (it.shortAddr == it.longAddr) it.shortAddr else ""
            EcoMapUbt.startBubbleClick(it, 1, bubbleType, destAddr)
        }
    }

    /**
     * Only the first fix changes state. Later updates are ignored because hasFirstLocation stays
     * true.
     */
    private fun onLocationUpdated(lng: IRecommendLatLng) {
        if (!hasFirstLocation) {
            firstLocationTime = System.currentTimeMillis()
            hasFirstLocation = true
            if (isNewUser) {
                waitDuration = 0L
                firstLocationTime = 0L
            } else {
                // Example: baseTime 10000 and a first fix at 10800 give waitDuration 800.
                waitDuration = firstLocationTime - baseTime
            }
        }
    }

    private fun onPoiUpdated(poi: IRecommendPoi?) {
        // A null POI stays null, which makes showSelectedPoi hide the bubble.
        showSelectedPoi(poi?.run { NaviCategory.toVehiclePoi(this) })
    }

    override fun onMapSetup() {

    }

    private fun onVisibleChanged(visible: Boolean?) {
        // Restamps baseTime once resumed on every visibility change, whether the map is being
        // shown or hidden.
        lifecycleScope.launchWhenResumed {
            baseTime = System.currentTimeMillis()
        }
    }

    open fun showBubbleText(bubbleText: String, bubbleDes: String, arrowVisible: Boolean = true, animated: Boolean = true) {
        vehicleAnchor?.showBubble(bubbleText, bubbleDes)
    }

    /**
     * Calling it with no arguments clears all three move flags.
     */
    private fun setMovingType(moving: Boolean = false, fromCache: Boolean = false, relocated: Boolean = false) {
        this.moving = moving
        this.relocated = relocated
        this.fromCache = fromCache
    }

    /**
     * Status handler for the new-recommend path. Each status falls into exactly one branch.
     */
    private fun handleGeocodeStatus(status: HLIVehicleGeocode.RecommendSpotStatus) {
        when (status) {
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING -> {
                vehicleAnchor?.startLoading()
                firstEnterFlag = false
            }
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS, HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_FAIL -> {
                // First result: if a returning user still has no location fix, baseTime is
                // restarted and reporting waits for a later result. Otherwise both first-load
                // reports are sent once. Example: createTime 1000, first fix 1600, baseTime 1200
                // and requestTime 2500 give a load time of 1500, a location time of 600 and a
                // recommend time of 1300.
                if (!requestFinished) {
                    requestTime = System.currentTimeMillis()
                    if ((firstLocationTime == 0L && !isNewUser) || requestTime == 0L) {
                        baseTime = System.currentTimeMillis()
                        return
                    }
                    ResourceTextUtils.reportFirstLoad((requestTime - createTime).toInt(), FORM_MAIN_NORMAL, if (firstLocationTime == 0L) 0 else (firstLocationTime - createTime).toInt(), firstLocationTime, requestTime, createTime)
                    // The result code is 1 for a request success and 2 for a failure.
                    val result = if (status == HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS) 1 else 2
                    ResourceTextUtils.reportFirstRecommend(FORM_MAIN_NORMAL, firstLocationTime, requestTime, baseTime, (requestTime - baseTime).toInt(), waitDuration.toInt(), result)
                    requestFinished = true
                } else if (moveStartTime != 0L && moveStartTime != lastMoveTime) {
                    val endTime = System.currentTimeMillis()
                    val result = if (status == HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS) 1 else 2
                    // When both flags are set, fromCache takes precedence over relocated. A plain
                    // drag falls through to SOURCE_NEAR_ROAD.
                    val formType = when {
                        fromCache -> SOURCE_ONCAR
                        relocated -> SOURCE_RELOCATE
                        else -> SOURCE_NEAR_ROAD
                    }
                    ResourceTextUtils.reportMoveRecommend(FORM_MAIN_NORMAL, formType, moveStartTime, endTime, result)
                    lastMoveTime = moveStartTime
                    setMovingType()
                }
            }
            // Any load or get outcome, success or failure, ends the spinner and makes the bubble
            // visible again.
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS, HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS, HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_FAIL, HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL -> {
                vehicleAnchor?.run {
                    stopLoading()
                    bubbleContainer?.visibility = View.VISIBLE
                }
            }
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING -> {
                // Both PoiCallback arguments reflect whether the map is ready at this moment.
                ecoMainMapVm.setRecommendConfig(PoiCallback(ecoMainMapVm.isMapReady(), ecoMainMapVm.isMapReady()))
                // The rest of the branch runs only when the view model confirms the map is
                // actually moving.
                if (!ecoMainMapVm.isMapMoving()) return
                bubbleType = 1
                val text = if (firstEnterFlag) getString(R.string.map_load_oncar_addr) else getString(R.string.map_move_near_road)
                vehicleAnchor?.setArrowVisible(false)
                showBubbleText(text, "")
                setMovingType(true)
                moveStartTime = System.currentTimeMillis()
                // Before the first report, a drag restarts the first-recommend wait from the
                // moment of the drag.
                if (!requestFinished) {
                    baseTime = moveStartTime
                }
            }
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVED -> {
                ecoMainMapVm.setRecommendConfig(PoiCallback(ecoMainMapVm.isMapReady(), ecoMainMapVm.isMapReady()))
            }
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_LOCATION_LOAD_FAIL -> {
                vehicleAnchor?.stopLoading()
                showBubbleText(getString(R.string.map_load_poi_failed), "")
            }
            // With no location permission, the bubble is hidden rather than showing failure text.
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION -> {
                vehicleAnchor?.stopLoading()
                vehicleAnchor?.hideBubble()
            }
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_RELOCATE -> {
                setMovingType(relocated = true)
                moveStartTime = System.currentTimeMillis()
            }
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVE_POI -> {
                setMovingType(fromCache = true)
                moveStartTime = System.currentTimeMillis()
            }
            else -> {}
        }
    }

    /**
     * Status handler for the older geocode path. The blocks are independent ifs, so one status can
     * take several actions. For example, STATUS_MAP_MOVING can update the config, start a move and
     * set the bubble text.
     */
    private fun handleVehicleGeocodeStatus(status: IVehicleGeocode.RecommendSpotStatus) {
        if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION) {
            vehicleAnchor?.hideBubble()
            noPermission = true
        }

        // The loading and load-fail statuses are handled only here and skip every later block.
        if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_LOCATION_LOADING) {
            if (noPermission) {
                vehicleAnchor?.stopLoading()
            } else {
                vehicleAnchor?.startLoading()
            }
        } else if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_LOCATION_LOAD_FAIL) {

            vehicleAnchor?.stopLoading()
            showBubbleText(getString(R.string.map_load_poi_failed), "")

        } else {

            if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING) {
                firstEnterFlag = false
            }

            if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_MAP_RELOCATE) {
                setMovingType(relocated = true)
                moveStartTime = System.currentTimeMillis()
            }

            if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVE_POI) {
                setMovingType(fromCache = true)
                moveStartTime = System.currentTimeMillis()
            }

            // Same first-load and move reporting as handleGeocodeStatus. The only difference is
            // that a missing first fix restarts baseTime without returning early.
            if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS || status == IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_FAIL) {
                if (!requestFinished) {
                    requestTime = System.currentTimeMillis()
                    if ((firstLocationTime == 0L && !isNewUser) || requestTime == 0L) {
                        baseTime = System.currentTimeMillis()
                    } else {
                        ResourceTextUtils.reportFirstLoad((requestTime - createTime).toInt(), FORM_MAIN_NORMAL, if (firstLocationTime == 0L) 0 else (firstLocationTime - createTime).toInt(), firstLocationTime, requestTime, createTime)
                        val result = if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS) 1 else 2
                        ResourceTextUtils.reportFirstRecommend(FORM_MAIN_NORMAL, firstLocationTime, requestTime, baseTime, (requestTime - baseTime).toInt(), waitDuration.toInt(), result)
                        requestFinished = true
                    }

                } else if (moveStartTime != 0L && moveStartTime != lastMoveTime) {
                    val endTime = System.currentTimeMillis()
                    val result = if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS) 1 else 2
                    val formType = when {
                        fromCache -> SOURCE_ONCAR
                        relocated -> SOURCE_RELOCATE
                        else -> SOURCE_NEAR_ROAD
                    }
                    ResourceTextUtils.reportMoveRecommend(FORM_MAIN_NORMAL, formType, moveStartTime, endTime, result)
                    lastMoveTime = moveStartTime
                    setMovingType()
                }
            }

            if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING || status == IVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVED) {
                ecoMainMapVm.setRecommendConfig(PoiCallback(ecoMainMapVm.isMapReady(), ecoMainMapVm.isMapReady()))
            }

            // Only a confirmed move starts a move timer. The config update above runs even when
            // the map is not moving.
            if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING && ecoMainMapVm.isMapMoving()) {
                setMovingType(moving = true)
                moveStartTime = System.currentTimeMillis()
                if (!requestFinished) {
                    baseTime = moveStartTime
                }
            }

            // Bubble text changes only when the map is ready. Otherwise only the timing and config
            // side effects above apply.
            if (ecoMainMapVm.isMapReady()) {
                bubbleType = 1
                if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING) {
                    if (noPermission) {
                        vehicleAnchor?.stopLoading()
                    } else {
                        vehicleAnchor?.startLoading()
                        val text = if (firstEnterFlag) getString(R.string.map_load_oncar_addr) else getString(R.string.map_move_near_road)
                        showBubbleText(text, "")
                        vehicleAnchor?.setArrowVisible(false)
                    }
                } else {
                    vehicleAnchor?.stopLoading()
                    if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING && !firstEnterFlag && ecoMainMapVm.isMapReady()) {
                        vehicleAnchor?.setArrowVisible(false)
                        showBubbleText(getString(R.string.map_move_near_road), "")
                    }
                }
            }
        }

    }

    /**
     * A null POI hides the bubble right away. A non-null POI is shown from a coroutine, after the
     * previous pending selection has been cancelled.
     */
    private fun showSelectedPoi(poi: VehiclePoi?) {
        selectPoiJob?.cancel()
        firstEnterFlag = false
        if (poi != null) {
            selectPoiJob = lifecycleScope.launch {
                // If the view model supplies no keyword filter, the POI counts as valid. The city
                // code is the filter's only input.
                val valid = ecoMainMapVm.getKeywordFilter()?.invoke(poi.cityCode) ?: true
                bubbleType = 3
                vehicleAnchor?.setArrowVisible(true)
                // The filter result is passed as the arrowVisible argument of showBubbleText.
                showBubbleText(poi.shortAddr, if (poi.recommend) getString(R.string.map_nice_oncar_point) else "", valid)
                vehicleAnchor?.setVehiclePoi(poi)
            }
        } else {
            bubbleType = 2
            vehicleAnchor?.setArrowVisible(true)
            vehicleAnchor?.hideBubble()
        }
    }

    /**
     * Stamps createTime before any other timing field is set. The location refresh runs once, one
     * second after the fragment first resumes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createTime = System.currentTimeMillis()
        LocalBroadcastManager.getInstance(appContext).registerReceiver(startLocationReceiver, IntentFilter(ACTION_START_LOCATION_CHANGE))
        lifecycleScope.launchWhenResumed {
            delay(1000)
            mapDelegate.locationComponent().refresh()
        }
        context?.let {
            // isNewUser is fixed here, before onViewCreated starts observing location updates that
            // read it.
            isNewUser = DeviceUtils.isNewUser(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(startLocationReceiver)
    }

    override fun onPause() {
        pauseTime = System.currentTimeMillis()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
        // pauseTime is 0 on the first resume, so baseTime is shifted only after a real pause.
        // Example: baseTime 10000, pause at 12000 and resume at 15000 give a baseTime of 13000.
        if (pauseTime != 0L) {
            baseTime += (resumeTime - pauseTime)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the Args have no mapStyle, the arguments bundle gets vehicle_map_type set to 1.
        arguments?.let {
            val args = it.get(ARGS_KEY) as? Args
            if (args != null && args.mapStyle == null) {
                it.putInt("vehicle_map_type", 1)
            }
            this.args = args
        }

        setupAnchor()

        // The map component is cast to MapComponent to use its location and visibility observers.
        val mapComponent = mapDelegate.map() as MapComponent
        mapComponent.observeLocation(viewLifecycleOwner) { onLocationUpdated(it) }
        mapComponent.visibleLiveData().observe(viewLifecycleOwner) { onVisibleChanged(it) }
        // Only one of the two status and POI pairs is observed, matching the view model class
        // chosen by useNewRec.
        if (isNewRecommend()) {
            ecoMainMapVm.newRecommendStatusLiveData.observe(viewLifecycleOwner) { handleGeocodeStatus(it) }
            ecoMainMapVm.newRecommendPoiLiveData.observe(viewLifecycleOwner) { onPoiUpdated(it) }
        } else {
            ecoMainMapVm.recommendStatusLiveData.observe(viewLifecycleOwner) { handleVehicleGeocodeStatus(it) }
            ecoMainMapVm.selectedPoiLiveData.observe(viewLifecycleOwner) {
                showSelectedPoi(it)
            }
        }

        // The bubble container's click listener is set to onBubbleClicked.
        vehicleAnchor?.bubbleContainer?.setOnClickListener { onBubbleClicked(it) }

        // The initial load waits until the fragment is resumed. Carpool, missing Args, and blank
        // or zero coordinates all fall back to refreshing the map and loading recommendations at
        // the current location.
        lifecycleScope.launchWhenResumed {
            if ("biz_carpool" == bizName || args == null) {
                ecoMainMapVm.onMapRefresh()
                ecoMainMapVm.loadCurRecommends()
                return@launchWhenResumed
            }
            val curArgs = args!!
            if (curArgs.lat.length > 0) {
                if (curArgs.lng.length > 0) {
                    // 0.0 is the fallback passed for each coordinate, and a zero latitude or
                    // longitude is treated as having no target.
                    val lat = ConvertUtil.toDouble(curArgs.lat, 0.0)
                    val lng = ConvertUtil.toDouble(curArgs.lng, 0.0)
                    if (lat == 0.0 || lng == 0.0) {
                        ecoMainMapVm.onMapRefresh()
                        ecoMainMapVm.loadCurRecommends()
                    } else {
                        val target = VehicleLatLng(lat, lng)
                        // The map moves to the target first. The recommendation request for that
                        // target is issued 50 ms later and without the loading state.
                        ecoMainMapVm.moveTo(target)
                        delay(50)
                        ecoMainMapVm.loadRecommendsNoLoading(target)
                    }
                } else {
                    ecoMainMapVm.onMapRefresh()
                    ecoMainMapVm.loadCurRecommends()
                }
            } else {
                ecoMainMapVm.onMapRefresh()
                ecoMainMapVm.loadCurRecommends()
            }
        }
    }

    companion object {
        const val MAP_MODE_NORMAL = 1
        const val MAP_MODE_SPOT = 2
        const val MAP_MODE_MOVING = 3

        /**
         * Senders must use this action and this extra key. The extra holds a Serializable
         * VehiclePoi.
         */
        const val START_LOCATION_EXTRA_KEY = "HL_START_LOCATION_EXTRA_KEY"
        const val ACTION_START_LOCATION_CHANGE = "HL_ACTION_START_LOCATION_CHANGE"

        /**
         * The bundle key under which the fragment's arguments are stored.
         */
        const val ARGS_KEY = "HL_ARGS"

        /**
         * Move sources for reportMoveRecommend, chosen in the formType when-blocks.
         */
        const val SOURCE_ONCAR = 1
        const val SOURCE_NEAR_ROAD = 2
        const val SOURCE_RELOCATE = 3

        /**
         * The form id passed to every first-load, first-recommend and move report from this
         * fragment.
         */
        const val FORM_MAIN_NORMAL = 2

    }

    /**
     * Serializable so it can be stored in the arguments bundle under ARGS_KEY. An empty lat or lng
     * string means no start coordinate.
     */
    class Args : Serializable {
        var lat: String = ""
        var lng: String = ""
        var mapStyle: Int? = null
        var mapBusiness: Int? = null
    }
}
