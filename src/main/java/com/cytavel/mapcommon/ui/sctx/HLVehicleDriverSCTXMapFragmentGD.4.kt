package com.cytavel.mapcommon.ui.sctx

import android.text.TextUtils
import android.view.View
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.ParallelRoadListener
import com.amap.sctx.SCTXNaviViewListener
import com.amap.sctx.WayPointInfo
import com.blankj.utilcode.util.ad
import com.cytavel.bundlelibrary.util.StringCodec
import com.cytavel.common.ui.util.ViewUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.mapcommon.util.MapCameraHelper
import com.cytavel.vehiclemap.component.sctx.HLVehicleDriverSCTXMapFragment
import com.cytavel.vehiclemap.component.sctx.enums.HLLinkType
import com.cytavel.vehiclemap.component.sctx.enums.HLRoadClass
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehiclePaxOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleWaypointModel
import kotlin.Pair

class HLVehicleDriverSCTXMapFragmentGD : HLVehicleDriverSCTXMapFragment(),
        AMapNaviListener, ParallelRoadListener, SCTXNaviViewListener {

    private var paxMarker: Marker? = null
    private var markerIcon: BitmapDescriptor? = null
    private var sctxOverlay: SctxOverlay? = null
    private var naviLocation: HLNaviLocation? = null
    private var carLocation: HLNaviCarLocation? = null
    private var wayPointInfos: List<WayPointInfo>? = null
    private var isNaviStarted = false
    private var cameraHelper: MapCameraHelper? = null
    private var naviState = 0
    private var orderId: String? = null
    private var autoZoom = true
    private var isBridgeShown = false
    private var waypointModels: MutableList<HLVehicleWaypointModel>? = null

    companion object {
        const val TAG = "HLTaxiSctxFragment"
    }

    private fun showOrderState(orderInfo: HLVehicleOrderInfoModel, progress: Pair<Int, HLVehiclePaxOrderInfoModel>) {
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
                            // The `?: return` exits showOrderState itself, so a missing coordinate
                            // leaves naviLocation unchanged even though orderId was already
                            // updated above.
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
                // With driverOrderType 1 the target is the last recorded waypoint, so this depends
                // on buildWayPoints having filled waypointModels.
                val lastWayPoint = waypointModels?.last()
                orderId = lastWayPoint?.poiId ?: ""
                val loc = HLNaviLocation().apply {
                    lat = lastWayPoint?.lat ?: return
                    // lastWayPoint is known non-null here because the line above returns when it
                    // or its lat is null.
                    lng = lastWayPoint.lon
                }
                naviLocation = loc
            }
        }
    }

    private fun reportWaypoints(vehicles: MutableList<HLVehicleWaypointModel>?) {
        // A null list sends nothing, while an empty list is still reported.
        if (vehicles != null) {
            val event = UbtEvent("sctx.driver.update.gdwaypoints2", "ecoexpress")
            event.put("waypointList", ad.a(vehicles))
            UbtTracker.getInstance().track(event)
        }
    }

    private fun isSpeedAbove(i: Int): Boolean {
        // A null speed counts as 0, so this is never true for a threshold of 0 or more.
        return (carLocation?.speed?.toInt() ?: 0) > i
    }

    /**
     * Null or unknown codes map to DEFAULT.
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
     * Null or empty ids give "" without calling StringCodec.
     */
    private fun encodeOrderId(orderId: String?): String {
        return if (TextUtils.isEmpty(orderId)) {
            ""
        } else {
            StringCodec.encode(orderId)
        }
    }

    private fun buildWayPoints(orderInfo: HLVehicleOrderInfoModel): List<WayPointInfo> {
        val wayPoints = mutableListOf<WayPointInfo>()
        // If waypointModels is null nothing is recorded, the styling block below never runs and no
        // event is reported.
        waypointModels?.clear()
        clearMarkers()
        orderInfo.paxOrderSequence.forEach {
            when (it.sequenceType) {
                0 -> {
                    orderInfo.paxOrderMap[it.paxOrderId]?.apply {
                        // Pickups whose orderStatus is -1 or at least 50 get no waypoint.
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
                        // wayPoints and waypointModels grow together, so their first and last
                        // entries describe the same stop.
                        waypointModels?.add(HLVehicleWaypointModel(this.orderId, startName, this.startPOIId, this.startLatLng.lat, this.startLatLng.lng, startOrDestination = 0))
                    }
                }
                1 -> {
                    orderInfo.paxOrderMap[it.paxOrderId]?.apply {
                        // Drop-offs use a higher cutoff of 60, so a pickup can be dropped while
                        // its drop-off is still kept.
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

        waypointModels?.takeIf { it.isNotEmpty() && wayPoints.isNotEmpty() }?.let {
            val firstWayPoint = wayPoints[0]
            val lastWayPoint = wayPoints[wayPoints.size - 1]

            // Only a leading pickup gets the start icon and pax marker; if the list starts with a
            // drop-off it keeps its ordinary style.
            if (firstWayPoint.type == 0) {
                firstWayPoint.style = WayPointInfo.Style()
                        .apply {
                            setIcon(startPointIcon)
                            // This anchor sits near the bottom edge of the icon, unlike the
                            // centred 0.5f anchor of ordinary waypoints.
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
            // The camera moves to the first remaining stop.
            cameraHelper?.moveCamera(LatLng(it[0].lat, it[0].lon))
        }
        reportWaypoints(waypointModels)
        return wayPoints.apply {
            // The returned list and wayPointInfos are the same instance.
            wayPointInfos = this
        }
    }

    private fun onNaviCloseClick(v: View?) {
        // Auto-showing the pax position is re-enabled and the manual marker dropped, both on the
        // delayed run.
        ViewUtils.runDelayed {
            autoShowPaxPosition.set(true)
            paxMarker?.remove()
            paxMarker = null
        }
    }

    private fun onOverviewClicked(flOverviewClicked: View?) {
        ViewUtils.runDelayed {
            // Auto-showing is switched off before zooming.
            autoShowPaxPosition.set(false)
            zoomPaxPosition()
        }
    }
}
