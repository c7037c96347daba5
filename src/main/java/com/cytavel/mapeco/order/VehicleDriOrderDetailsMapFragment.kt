/*
 * Draws a finished driver order on the map: its pickup and drop-off markers plus the driven track.
 * refreshOrder is the entry point. It copies a new, different order into the held orderInfo, then
 * showFinishMapUi adds waypoint markers and asks for the track by driver order id. Drawing waits
 * for the RESUMED state through lifecycleScope. The shared waypointJob lets a newer refresh cancel
 * a marker job that has not run yet. Exceptions are printed and swallowed, so a bad order leaves
 * the map partly drawn rather than crashing.
 */
package com.cytavel.mapeco.order

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cytavel.mapcommon.common.HLCommonMapFragment
import com.cytavel.mapcommon.common.model.HLTrackInfo
import com.cytavel.vehiclemap.component.map.VehicleMapController
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleOrderInfoModel
import com.cytavel.vehiclemap.util.DensityUtils
import kotlinx.coroutines.Job

open class VehicleDriOrderDetailsMapFragment : HLCommonMapFragment() {
    // Marker types cycled through per passenger in carpool orders
    private val pickupMarkerIds = listOf(48, 50, 52)
    private val dropoffMarkerIds = listOf(49, 51, 53)
    /**
     * Starts non-null so that the first refreshOrder compares against an empty model. Any real
     * order with a driver id then differs and gets drawn.
     */
    private var orderInfo: HLVehicleOrderInfoModel? = HLVehicleOrderInfoModel()
    /**
     * Default padding of 90/100 dp per side; updateMapPadding replaces it and pushes it to the
     * map.
     */
    open var mapPadding = VehicleMapController.MapPadding(
            DensityUtils.dp2px(90),
            DensityUtils.dp2px(100),
            DensityUtils.dp2px(90),
            DensityUtils.dp2px(100)
                                                    )

    /**
     * With a null entity nothing is drawn. Otherwise markers are queued first and the track
     * request is launched afterwards, each waiting for the resumed state.
     */
    private fun showFinishMapUi(entity: HLVehicleOrderInfoModel?,
                                showHighWay: Boolean = false) {
        entity?.run {
            addWaypoints(this)

            val trackinfo = HLTrackInfo().apply {
                bizType = "2"
                appKey = "YOUR_APP_KEY"
                secretKey = "YOUR_SECRET_KEY"
                originDriOrderId = driverOrderId
                // An empty passenger map yields a null list rather than an empty one.
                originPaxOrderIdList = this@run.paxOrderMap.keys.takeIf { it.isNotEmpty() }?.toMutableList()
                this.showHighWay = showHighWay
            }

            // The track request suspends until the fragment is resumed, so a call made while
            // paused runs on the next resume.
            lifecycleScope.launchWhenResumed {
                showTrackByDriOrderId(trackinfo)
            }

        }

    }

    private fun addWaypoints(entity: HLVehicleOrderInfoModel) {
        // No sequence entries means no markers at all.
        if (entity.paxOrderSequence.isEmpty()) {
            return
        }
        // 多个乘客，就是拼车订单
        if (entity.paxOrderSequence.size > 2) {
            addCarpoolOrderWaypoints(entity)
        } else {
            addSingleOrderWaypoints(entity)
        }

    }

    /**
     * Holds the pending marker job shared by both waypoint paths. It is cancelled before a new one
     * starts, so a job still waiting for resume never draws an outdated order.
     */
    private var waypointJob: Job? = null
    private fun addCarpoolOrderWaypoints(orderEntity: HLVehicleOrderInfoModel) {
        waypointJob?.cancel()
        waypointJob = lifecycleScope.launchWhenResumed {
            try {
                var startIndex = 0
                var endIndex = 0
                // Each entry looks up its passenger by paxOrderId, and entries without a matching
                // passenger are skipped by the ?.run blocks.
                orderEntity.paxOrderSequence.forEach { order ->
                    val paxOrderInfo = orderEntity.paxOrderMap[order.paxOrderId]
                    // 0: pick-up at the start point, 1: drop-off at the end point
                    when (order.sequenceType) {
                        0 -> {
                            paxOrderInfo?.run {
                                var poi = VehiclePoi(
                                        lng = startLatLng.lng,
                                        lat = startLatLng.lat,
                                        name = startName,
                                        address = startName,
                                        poiId = startPOIId
                                                    )

                                // Separate pick-up and drop-off counters give each passenger its
                                // own marker type. The fourth pick-up has startIndex 3, and 3 % 3
                                // = 0 reuses the first id.
                                addNormalMarker(pickupMarkerIds[startIndex++ % pickupMarkerIds.size], this.startLatLng)
                                addAddressMarker(poi, true)
                            }
                        }
                        1 -> {
                            paxOrderInfo?.run {
                                var poi = VehiclePoi(
                                        lng = endLatLng.lng,
                                        lat = endLatLng.lat,
                                        name = endName,
                                        address = endName,
                                        poiId = endPOIId
                                                    )

                                // Counts drop-offs on their own, so the order of drop-offs, not
                                // the order of pick-ups, decides each marker.
                                addNormalMarker(dropoffMarkerIds[endIndex++ % dropoffMarkerIds.size], this.endLatLng)
                                addAddressMarker(poi, true)
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

    }


    private fun addSingleOrderWaypoints(orderEntity: HLVehicleOrderInfoModel) {
        waypointJob?.cancel()
        waypointJob = lifecycleScope.launchWhenResumed {
            try {
                // Only the first entry's passenger is looked up, and both its start and end points
                // come from that one record. first() throws on an empty list, but addWaypoints has
                // already excluded that case.
                val paxOrderId = orderEntity.paxOrderSequence.first().paxOrderId
                val paxOrderInfo = orderEntity.paxOrderMap[paxOrderId]
                orderEntity.paxOrderSequence.forEach { order ->
                    // 0: pick-up at the start point, 1: drop-off at the end point
                    when (order.sequenceType) {
                        0 -> {
                            paxOrderInfo?.run {
                                var poi = VehiclePoi(
                                        lng = startLatLng.lng,
                                        lat = startLatLng.lat,
                                        name = startName,
                                        address = startName,
                                        poiId = startPOIId
                                                    )

                                addTypedMarker(55, this.startLatLng)
                                addAddressMarker(poi, true)
                            }
                        }
                        1 -> {
                            paxOrderInfo?.run {
                                var poi = VehiclePoi(
                                        lng = endLatLng.lng,
                                        lat = endLatLng.lat,
                                        name = endName,
                                        address = endName,
                                        poiId = endPOIId
                                                    )

                                addTypedMarker(56, this.endLatLng)
                                addAddressMarker(poi, true)
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    private fun clearTrackRoutes() {
        showFinishMapUi(orderInfo, true)
    }

    /**
     * Skips the redraw when the new order equals the held one or has an empty driverOrderId.
     * Otherwise the copy and the redraw both run later in the resumed state.
     */
    fun refreshOrder(newOrder: HLVehicleOrderInfoModel) {
        try {
            if (orderInfo == null) {
                orderInfo = HLVehicleOrderInfoModel()
            }

            if (orderInfo!! != newOrder && !TextUtils.isEmpty(newOrder.driverOrderId)) {
                lifecycleScope.launchWhenResumed {
                    try {
                        // Copies into the existing model rather than replacing it, so later
                        // equality checks compare against the same object.
                        orderInfo!!.deepCopy(newOrder)
                        // Redraws the whole finished order with showHighWay set to true.
                        clearTrackRoutes()
                    } catch (exploseException: Exception) {
                        exploseException.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps the value in the field as well as applying it, so subclasses reading mapPadding see
     * the current padding.
     */
    open fun updateMapPadding(padding: VehicleMapController.MapPadding) {
        mapPadding = padding
        setPadding(padding)
    }

    override fun onMapSetup() {

    }

    override fun onResume() {
        super.onResume()
        // Refreshes the map controller on every resume, as it also does after view creation.
        mapDelegate.mapController().refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapDelegate.mapController().refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
