package com.cytavel.mapcommon.ui.sctx

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.sctx.CarInfo
import com.amap.sctx.DriverRouteManager
import com.amap.sctx.OrderProperty
import com.amap.sctx.SCTXNaviViewListener
import com.amap.sctx.WayPointInfo
import com.cytavel.bundlelibrary.util.StringCodec
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.mapbundle.base.AMapNaviProvider
import com.cytavel.mapcommon.ui.widget.sctx.HLSCTXNaviView
import com.cytavel.mapcommon.util.DeviceUtils
import com.cytavel.mapcommon.util.MapCameraHelper
import com.cytavel.mapcommon.util.NaviSettingLoader
import com.cytavel.ui.widget.util.ViewUtils
import com.cytavel.vehiclemap.component.map.model.MapPadding
import com.cytavel.vehiclemap.component.sctx.HLVehicleDriverSCTXMapFragment
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleWaypointModel
import kotlinx.coroutines.launch

class HLVehicleDriverSCTXMapFragmentGD : HLVehicleDriverSCTXMapFragment(), AMapNaviListener, ParallelRoadListener, SCTXNaviViewListener {
    private var marker: Marker? = null
    private var aMapNaviLocation: AMapNaviLocation? = null
    private var naviStarted = false
    private var naviInfoHolder: NaviModeHolder? = null
    private var naviLocation: HLNaviLocation? = null
    private var carLocation: HLNaviCarLocation? = null
    private var isDestinationError = false
    private var initialized = false
    private var isWaypointShown = false
    private var isRouteReady = false
    private var driverRouteManager: DriverRouteManager? = null
    private var naviView: HLSCTXNaviView? = null
    private var backButton: ImageView? = null
    private var wayPointInfos: List<WayPointInfo>? = null
    private var overviewMode = false
    private var isCameraLocked = false
    private var cameraHelper: MapCameraHelper? = null
    private lateinit var mapListener: MapPadding
    private var plateNumber: String? = null
    private var wayPointModels: MutableList<HLVehicleWaypointModel>? = null

    private fun initSCTX(hLVehicleOrderInfoModel: HLVehicleOrderInfoModel) {
        setPaxOrderSequence(hLVehicleOrderInfoModel.paxOrderSequence)
        context?.let { isRouteReady = DeviceUtils.isSupportRoute(it) }
        // Set here but not cleared in this method.
        isInitializing.set(true)
        val destinationError = isEndPointPending(hLVehicleOrderInfoModel)
        isDestinationError = destinationError
        wayPointInfos = null
        // Waypoints from a previous order are dropped before the new order is applied.
        wayPointModels?.clear()

        context?.let {
            // The camera lock skips exactly one route sync and is then cleared, so the next init
            // syncs again.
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

            // An empty order id is passed through as "" instead of being encoded, so the registry
            // and OrderProperty get the same value either way.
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
                    // Only the first passenger order in the map is used. With an empty map, every
                    // start and end field falls back to 0.0 or "".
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
                    val endValid = isEndLocationValid(paxOrderModel?.endLatLng)
                    try {
                        // When the destination is not valid, the pickup point, name and POI id are
                        // used as the end as well, so the route manager still gets a complete
                        // pair.
                        if (!endValid) {
                            endPOIId = startPOIId
                            endPOI = startPOI
                            endName = startName
                        }
                        // The Poi overload is used if either POI id is present. Otherwise only
                        // coordinates and names are sent. A missing coordinate becomes 0.0, 0.0.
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
                        // A failure while setting the order property is only logged. Route display
                        // and waypoints below are still applied.
                        e.printStackTrace()
                    }

                    if (destinationError) {
                        // 2 is used while the destination is pending and 1 otherwise.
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
                    // Waypoints are set even if setOrderProperty threw above.
                    driverRouteManager?.setWayPoints(buildWayPoints(hLVehicleOrderInfoModel))
                    // Any previous camera helper is released before a new one is built, so two
                    // helpers never drive the same map.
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
                            // Once a camera helper exists, it takes over zooming. This cancels the
                            // auto-zoom enabled just above. Auto-zoom stays on only if there is no
                            // map or no manager.
                            it.setForceZoomToSpanWhenRouteUpdate(false)
                            it.setAutoZoomToSpanEnable(false)
                        }
                    }
                }
                else -> {}
            }

            updateMarkerVisibility(hLVehicleOrderInfoModel)
            refreshOrderRoute(hLVehicleOrderInfoModel)
            // Anchors are fractions of the marker icon. x 0.5 centres it horizontally, and y sits
            // close to the bottom edge.
            driverRouteManager?.startPointMarker?.setAnchor(0.5f, 0.9512195f)
            driverRouteManager?.endPointMarker?.setAnchor(0.5f, 0.9512195f)
            // True only on a later init (initialized already set) of a type 0 order whose first
            // passenger order has status 20.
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
            // This block runs after initSCTX returns. The pending flag is cleared only after the
            // order state and over-speed alert are applied.
            lifecycleScope.launch {
                // Saved navigation settings and the backgrounded flag are applied only while
                // navigation has not started, so an active session keeps its settings.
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
                                // Maps the first passenger order's status to the state sent to the
                                // route manager: 20→1, 40→2, 50→3, and -1/180/170/60→4. Any other
                                // status, or no passenger order at all, sends 0.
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
                    // Carpool orders (type 1) always report state 1, whatever the passenger
                    // statuses are.
                    getRouteManager()
                            ?.setOrderState(1)
                }
                setOverSpeedAlert(destinationError)
                getPendingFlagOf().set(false)
            }
            hLVehicleOrderInfoModel.paxOrderMap.values.firstOrNull()?.let {
                showOrderState(
                        hLVehicleOrderInfoModel,
                        Pair(it.orderStatus, it)
                )
            }
            val holder = NaviModeHolder().apply {
                // Mode "2" and the label come from the first passenger order's status. A null
                // status goes to mapLabel unchanged.
                setMode("2")
                setLabel(mapLabel(hLVehicleOrderInfoModel.paxOrderMap.values.firstOrNull()?.orderStatus))
                // Falls back to "" when there is no passenger order in the sequence.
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

    private fun refreshOrderRoute(orderInfoModel: HLVehicleOrderInfoModel) {
        // Only single-passenger orders (type 0) change the camera here. Other types keep whatever
        // initSCTX set up.
        if (orderInfoModel.driverOrderType == 0) {
            val paxOrder = orderInfoModel.paxOrderMap.values.firstOrNull()
            // While the destination is pending, the route is reset and the helper both follows the
            // car and shows the overview.
            if (isEndPointPending(orderInfoModel)) {
                resetRoute()
                cameraHelper?.setFollowEnabled(true)
                cameraHelper?.setOverviewEnabled(true)
            } else if (paxOrder?.orderStatus == 40) {
                resetRoute()
                cameraHelper?.updateOrder(paxOrder.orderId, paxOrder.orderStatus)
                cameraHelper?.setFollowEnabled()
            } else {
                // In any other state the route manager zooms to span on route updates, and the
                // camera helper is released.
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
        // Options are applied to the view only when set, so the rebuilt options must be pushed
        // again.
        naviView?.setSCTXNaviViewOptions(naviViewOptions)
    }

    private fun onCancelClick(view: View) {
        ViewUtils.runDelayed {
            runCancelAction()
        }
    }

    companion object {
        const val TAG = "HLTaxiSctxFragment"
    }

}
