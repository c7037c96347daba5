package com.cytavel.mapcommon.ui.sctx

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.ParallelRoadListener
import com.amap.pickupspot.ui.StrokeTextView
import com.amap.sctx.DriverRouteManager
import com.amap.sctx.SCTXNaviViewListener
import com.amap.sctx.WayPointInfo
import com.cytavel.bundlelibrary.util.StringCodec
import com.cytavel.common.ui.util.ViewUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.driver.model.HLSCTXUpdatePointEntity
import com.cytavel.map.sctx.enum_.HLSCTXPointType
import com.cytavel.mapcommon.model.api.order.NaviSettingModel
import com.cytavel.mapcommon.ui.widget.sctx.HLSCTXNaviView
import com.cytavel.rentcar.R
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.sctx.HLVehicleDriverSCTXMapFragment
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehiclePaxOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehiclePaxOrderSequenceModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleWaypointModel
import com.cytavel.vehiclemap.util.DensityUtils
import kotlin.Pair

class HLVehicleDriverSCTXMapFragmentGD : HLVehicleDriverSCTXMapFragment(), SCTXNaviViewListener, AMapNaviListener, ParallelRoadListener{

    private var aMapNavi: AMapNavi? = null
    private var ubtUtil: HLNaviUbtUtil? = null
    private var naviInfoHolder: NaviModeHolder? = null
    private var orderInfoModel: HLVehicleOrderInfoModel? = null
    private var waypointModels: MutableList<HLVehicleWaypointModel>? = null
    private var wayPointInfos: List<WayPointInfo>? = null
    private var isCameraLocked: Boolean = false
    private var isRefreshing: Boolean = false
    private var driverRouteManager: DriverRouteManager? = null
    private var isRouteReady: Boolean = false
    private var paxMarker: Marker? = null
    private var carMarker: Marker? = null
    private var carMarkerIcon: BitmapDescriptor? = null
    private var endIcon: BitmapDescriptor? = null
    private var isWaypointShown: Boolean = false
    private var naviStatus = 0
    private var naviView: HLSCTXNaviView? = null
    private var naviSettingModel: NaviSettingModel? = null
    private var initialized = false

    companion object {
        const val TAG = "HLTaxiSctxFragment"
    }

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

    private fun reportNaviMode(holder: NaviModeHolder) {
        try {
            val business = hashMapOf<String, Any>()
            business["business_line"] = holder.businessLine
            business["business_sce"] = holder.businessScene
            business["paxOrderId"] = holder.paxOrderId
            business["driverOrderId"] = holder.driverOrderId
            // Errors while building the business info are printed and swallowed, so reporting
            // cannot abort the end of applyOrderState.
            ubtUtil?.setBusinessInfo(buildParamString(business))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun orderUpdate(orderData: Pair<Int, HLVehiclePaxOrderInfoModel>) {
        val orderInfoModel = this.orderInfoModel ?: return
        orderInfoModel.apply {
            val paxOrderInfo = paxOrderMap[orderData.second.orderId]
            //订单没变化
            if (paxOrderInfo == null || paxOrderInfo.orderStatus == orderData.first) {
                // An order id that is not in paxOrderMap is ignored in the same way.
                return
            }
            // -1 and 60 apply at once; 170 first sets every passenger order to 60 and 180 sets
            // every one to -1, after which applyOrderState overwrites only the triggering order
            // with the new status.
            when (orderData.first) {
                -1, 60 -> {
                    applyOrderState(orderInfoModel, orderData)
                }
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
                    // Other statuses such as 20, 40 or 50 wait until the fragment is resumed; if
                    // checkInitializingFinish() returns false the change is dropped and not
                    // retried.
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
        wayPointInfos = null
        waypointModels?.clear()

        orderInfo.syncGDNavigationRoute = true
        // The status is written before syncOrderInfo so the synced model already carries it.
        orderInfo.paxOrderMap[orderData.second.orderId]?.orderStatus = orderData.first
        NaviCategory.syncOrderInfo(orderInfo)

        // The planned-route waypoints are enabled only once initialized, for driverOrderType 0,
        // while the status is 20.
        isWaypointShown = initialized && orderInfo.driverOrderType == 0 && orderData.first == 20
        driverRouteManager?.setOnlineCarHailingPlanRouteEnable(isWaypointShown)

        // Type 0 maps the status onto setOrderState. Type 1 pushes waypoints for active statuses
        // and only sets state 4 for 170 and 180. Any other type leaves the route manager
        // untouched.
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
        val endPointPending = isEndPointPending(orderInfo)
        // Mode 2 is used while the end point is still pending, otherwise 1. The refresh button is
        // shown only in that pending case, and onRefreshClick acts only while isRefreshing is
        // true.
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
        // Non-null here because it was assigned just above.
        reportNaviMode(naviInfoHolder!!)
    }

    /**
     * A zero on either axis counts as unset, so (0.0, 120.1) is rejected even though it lies in
     * range.
     */
    private fun isValidLatLng(v: VehicleLatLng?): Boolean = v != null &&
            v.lat != 0.0 && v.lng != 0.0 &&
            v.lat in -90.0..90.0 && v.lng in -180.0..180.0

    // type 0 marks the start point, type 1 the end point
    private fun createPaxMarker(paxOrderId: String, type: Int) {
        val vm = orderInfoModel ?: return
        val item = vm.paxOrderMap?.get(paxOrderId) ?: return
        if (type == 0) {
            val start = item.startLatLng
            val name = item.startName
            // A zero coordinate or an empty name means no marker is added.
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

    private fun updatePoint(driverOrderId: String, paxOrderId: String, point: HLSCTXPosition?, pointType: HLSCTXPointType) {
        val info = HLSCTXUpdatePointEntity().apply {
            // Only the synced entity carries encoded ids; paxOrderMap below is still looked up
            // with the raw paxOrderId.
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
                        // A null point stores (0.0, 0.0) and empty strings, which createPaxMarker
                        // then skips.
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
            naviView?.run {
                // The view mode is read before refreshForced so the matching driver callback can
                // be rerun. Mode 0 reruns onDriverFinish, 1 reruns onDriverStart, and other modes
                // run neither.
                val viewMode = currentViewMode
                refreshForced()
                when (viewMode) {
                    0 -> this@HLVehicleDriverSCTXMapFragmentGD.onDriverFinish()
                    1 -> this@HLVehicleDriverSCTXMapFragmentGD.onDriverStart()
                }
            }
        }
    }

    private fun reportGdWaypoints(waypointList: List<HLVehiclePaxOrderSequenceModel>?) {
        // A null list sends no event.
        if (waypointList != null) {
            UbtTracker.getInstance().track(
                UbtEvent("sctx.driver.update.gdwaypoints", "ecoexpress").apply {
                    putParam("waypointList", com.blankj.utilcode.util.ad.a(waypointList))
                }
            )
        }
    }

    private fun applyPathStrategy(isCostFirst: Boolean, isHighwayFirst: Boolean, isAvoidCongestion: Boolean, isNotHighway: Boolean, isNaviOptimize: Boolean = false) {
        // True only when all four flags are false. Strategy 10 is then used whatever
        // isNaviOptimize says.
        val costFirstOption = !isCostFirst && !isHighwayFirst && !isAvoidCongestion && !isNotHighway
        val driverRouteManager = driverRouteManager ?: return
        driverRouteManager.setOnlineCarHailingPlanRouteEnable(isWaypointShown)
        if (costFirstOption) {
            driverRouteManager.setPathPlanningStrategy(10)
            naviStatus = 10
            // The strategy is stored even when naviSettingModel is null; only the recalculation is
            // skipped.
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
    private fun createMarkerIcon(address: String?): BitmapDescriptor {
        val textView = StrokeTextView(activity)
        textView.textSize = 12f
        textView.setStrokeColor(Color.WHITE)
        // textSize was set as 12sp but is read back in pixels. At a scale of 3 that is 36px,
        // giving a 6px stroke.
        textView.setStrokeWidth((textView.textSize/6).toInt())
        textView.maxLines = 3
        // Labels wrap to at most three lines within 160dp and end in an ellipsis.
        textView.maxWidth = DensityUtils.dp2px(160)
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setPadding(DensityUtils.dp2px(8), DensityUtils.dp2px(5), DensityUtils.dp2px(8), DensityUtils.dp2px(5))
        textView.setTextColor(getColorFF242729())
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.text = address
        return BitmapDescriptorFactory.fromView(textView)
    }

    /**
     * The labels follow the setOrderState numbers used for type 0: 20 -> "1", 40 -> "2", 50 ->
     * "3", and the finished statuses -1, 60, 170 and 180 -> "4". Unknown statuses give "".
     */
    private fun mapLabel(orderStatus: Int?) =
        when (orderStatus) {
            20 -> "1"
            50 -> "3"
            40 -> "2"
            -1,180,170,60 -> "4"
            else -> ""
        }
}
