package com.cytavel.mapcommon.ui.sctx

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.sctx.DriverRouteManager
import com.amap.sctx.SCTXNaviViewListener
import com.amap.sctx.SCTXRelayOrderInfo
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.enum_.HLSCTXPointType
import com.cytavel.mapcommon.ui.widget.sctx.HLSCTXNaviView
import com.cytavel.mapcommon.util.MapCameraHelper
import com.cytavel.mapcommon.util.RouteCacheEntry
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TtsService
import com.cytavel.vehiclemap.component.sctx.HLVehicleDriverSCTXMapFragment
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehiclePaxOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleWaypointModel
import com.cytavel.vehiclemap.component.sctx.mode.UpdateDestEntity
import com.cytavel.vehiclemap.component.sctx.mode.UpdateStartEntity
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job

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
class HLVehicleDriverSCTXMapFragmentGD : HLVehicleDriverSCTXMapFragment(), AMapNaviListener,
    ParallelRoadListener, SCTXNaviViewListener {
    private var driverRouteManager: DriverRouteManager? = null

    private var naviView: HLSCTXNaviView? = null
    private val isOrderFinish by lazy {
        AtomicBoolean()
    }
    private val paxPositionManagerMap by lazy {
        HashMap<String, RouteCacheEntry>()
    }
    private val paxIconBitmapDescriptor: BitmapDescriptor by lazy {
        createMarkerIcon("")
    }
    private val carIconBitmapDescriptor: BitmapDescriptor by lazy {
        createMarkerIcon("")
    }
    private var cameraHelper: MapCameraHelper? = null

    private var orderInfoModel: HLVehicleOrderInfoModel? = null
    private var waypointModels: List<HLVehicleWaypointModel>? = null
    private var ttsMuted = false
    private var naviStatus = 0
    private var lastNaviLocation: AMapNaviLocation? = null
    private var naviUbtUtil: HLNaviUbtUtil? = null
    private var sctxHelper: DriverSctxHelper? = null
    private var isNaviStarted = false
    private var isMapReady = false
    private var isFirstLocation = false
    private var isNaviViewCreated = false
    private var isRouteCalculated = false
    private var aMapNavi: AMapNavi? = null
    private var carBitmapDescriptor: BitmapDescriptor? = null
    private var routeCount = 0
    private var isArrived = false
    private var isOffRoute = false

    private val markerMap by lazy {
        HashMap<String, Marker>()
    }

    private val carIcon by lazy {
        createMarkerIcon("")
    }

    private val backgroundObserver = Observer<Boolean> {
    }

    private var job: Job? = null

    /**
     * Only driverOrderType 0 is handled. Status 20 draws the start marker above the end marker,
     * status 50 hides the start marker, and any other status (including no pax order) draws the
     * end marker above the start. An invalid coordinate then hides its marker whatever the status
     * set.
     */
    private fun updateMarkerVisibility(orderInfo: HLVehicleOrderInfoModel) {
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
        if (orderInfo.driverOrderType != 0) {
            return false
        }

        val paxOrder = orderInfo.paxOrderMap.values.firstOrNull()
        // With no pax order the status is null, which falls to the else branch, so nothing is
        // pending.
        return when (paxOrder?.orderStatus) {
            20 -> !isValidLatLng(paxOrder.startLatLng)
            40, 50 -> !isValidLatLng(paxOrder.endLatLng)
            else -> false
        }
    }

    private val handler by lazy {
        // Bound to the main looper, so posted work runs on the UI thread.
        Handler(Looper.getMainLooper())
    }

    override fun OnUpdateTrafficFacility(trafficFacilityInfo: AMapNaviTrafficFacilityInfo?) {}

    override fun OnUpdateTrafficFacility(trafficFacilityInfos: Array<out AMapNaviTrafficFacilityInfo>?) {}

    /**
     * This matches on exact Double equality, so only coordinates identical to the stored waypoint
     * values are found. Returns null when no waypoint list is set.
     */
    fun findWaypoint(lat: Double, lon: Double): HLVehicleWaypointModel? =
        waypointModels?.firstOrNull { it.lat == lat && it.lon == lon }

    override fun zoomToSpan() {
        lifecycleScope.launchWhenResumed {
            // The camera helper takes priority, and the route manager frames the span only when no
            // helper exists.
            if (cameraHelper != null) {
                cameraHelper!!.zoomToSpan(true)
            } else {
                driverRouteManager?.zoomToSpan()
            }
        }
    }

    override fun onOrderInfoUpdated(hLVehicleOrderInfoModel: HLVehicleOrderInfoModel) {
        try {
            if (orderInfoModel == null) {
                orderInfoModel = HLVehicleOrderInfoModel()
            }
            // The incoming model is compared by equality with the stored copy. Updates equal to
            // it, or with an empty driverOrderId, are dropped before any coroutine is launched.
            if (orderInfoModel != hLVehicleOrderInfoModel) {
                if (!TextUtils.isEmpty(hLVehicleOrderInfoModel.driverOrderId)) {
                    // launchWhenResumed suspends this block while the fragment is not resumed, so
                    // an update that arrives in the background is applied on return.
                    lifecycleScope.launchWhenResumed {
                        try {
                            // The stored model is updated through deepCopy rather than replaced,
                            // so this fragment keeps the same instance across updates.
                            orderInfoModel!!.deepCopy(hLVehicleOrderInfoModel)
                            setOrderInfo(hLVehicleOrderInfoModel)
                            // Navigation state is reset only when the navi flag is already set. A
                            // first order that arrives before navigation starts leaves it as is.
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

    override fun onPaxOrderAccepted(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        onRouteEvent(Pair(20, paxOrderInfoModel))
    }

    override fun onUpdateDest(hlVehicleUpdateDestEntity: UpdateDestEntity) {
        val oid = hlVehicleUpdateDestEntity.orderId
        val waypointId = hlVehicleUpdateDestEntity.waypointId
        val dest = HLSCTXPosition().apply {
            // A missing position is passed on as (0.0, 0.0) with empty poiId and shortAddress
            // rather than being skipped.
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

    fun playTts(ttsText: String) {
        if (!ttsMuted) {
            val context = context
            // Speech is dropped when the fragment has no context. The application context is
            // passed so the call does not hold the fragment's context.
            if (context != null) {
                TtsService.speak(
                    context.applicationContext,
                    TtsMsg(text = ttsText, priority = "high"),
                    1
                )
            }
        }
    }

    companion object {
        const val TAG = "HLTaxiSctxFragment"
        const val ORDER_TYPE_TWO = "2"
        const val ORDER_TYPE_THREE = "3"
    }

    override fun setBackgrounded(isBackgrounded: Boolean) {
        // The flag is written first because updatePaxOrderStates and refreshPaxOrder may read it.
        getAutoShowPaxPosition().set(isBackgrounded)
        if (getAutoShowPaxPosition().get()) {
            updatePaxOrderStates()
        } else {
            orderInfoModel?.paxOrderMap?.values?.forEach { paxOrderInfo ->
                refreshPaxOrder(paxOrderInfo)
            }
        }
    }

    override fun onDriverCancel() {
        // The cancel route event is sent before the finish flag is set, so handlers run while
        // isOrderFinish is still false.
        onRouteEvent(
            Pair(
                180, HLVehiclePaxOrderInfoModel()
            )
        )
        isOrderFinish.set(true)
    }

    override fun onRelayOrder(relayOrderInfoModel: HLVehicleOrderInfoModel) {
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
            // The main order id is filled in only when a current order exists. Otherwise
            // relayMainOrderId is left untouched.
            orderInfoModel?.let {
                relayOrderInfoModel.relayMainOrderId = encodeOrderId(it.driverOrderId)
            }

            // The first pax order of the relay is forced to status 20 before RelayOrderManager
            // receives it.
            relayOrderInfoModel.paxOrderMap.values.firstOrNull()?.orderStatus = 20
            RelayOrderManager.setRelayOrder(relayOrderInfoModel)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
