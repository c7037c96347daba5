/*
 * Keeps the driver orders that are currently tracked, keyed by driver order id, and turns a
 * navigation route into an upload for each order that opts in. addOrders, removeOrder, updatePoint
 * and updateOrderStatus change the shared order map and its passenger entries in place.
 * uploadGDRoute picks the flagged orders, and uploadRoute builds a route path from the navigation
 * path for each one in its own coroutine. It then signs and sends the request through the repo,
 * and reportRouteEvent records the elapsed time and response code as a tracking event.
 */
package com.cytavel.map.sctx.driver

import android.content.Context

import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviLatLng
import com.blankj.utilcode.util.ad
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXUpdatePointEntity
import com.cytavel.map.sctx.enum_.HLSCTXPointType
import com.cytavel.map.sctx.model.net.api.HLDriverUpdateRouteRequest
import com.cytavel.map.sctx.model.net.repo.HLSCTXRepo
import com.cytavel.map.sctx.model.route.HLDriveRoutePath
import com.cytavel.map.sctx.model.route.HLDriverUpdateRouteArg0
import com.cytavel.map.sctx.model.route.HLRouteStep
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.BusinessInfoBuilder
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent

import kotlinx.coroutines.launch

class HLSCTXDriverGDRouteProcessor(var context: Context) {

    /**
     * Shared state that the public methods write and the upload coroutines read; its size is also
     * reported as orderNum in each route event.
     */
    private val orderMap = HashMap<String, HLSCTXDriverOrderEntity>()

    /**
     * Traffic codes 1 to 4 pass through unchanged and any other value becomes 0, so 7 or -1 both
     * map to 0.
     */
    private fun mapTrafficStatus(trafficStatus: Int): Int {
        return when (trafficStatus) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            else -> 0
        }
    }

    /**
     * Builds one HLRouteStep per link; a navigation step with null or empty links still yields a
     * single step with an empty road name and traffic 0. Each link-based step carries its parent
     * step's whole length and time, not per-link values.
     */
    private fun convertPath(path: AMapNaviPath): HLDriveRoutePath {
        val hlDriveRoutePath = HLDriveRoutePath()
        hlDriveRoutePath.distance = path.allLength.toFloat()
        hlDriveRoutePath.duration = path.allTime.toLong()
        hlDriveRoutePath.routeId = path.pathid.toString()
        path.steps?.apply {
            for (navigationStep in this) {
                if (navigationStep.links == null || navigationStep.links.isEmpty()) {
                    hlDriveRoutePath.steps.add(HLRouteStep(navigationStep.length.toFloat(), navigationStep.time.toFloat(), "", 0, joinCoords(navigationStep.coords)))
                } else {
                    for (naviLink in navigationStep.links) {
                        hlDriveRoutePath.steps.add(HLRouteStep(
                                navigationStep.length.toFloat(),
                                navigationStep.time.toFloat(),
                                naviLink.roadName,
                                mapTrafficStatus(naviLink.trafficStatus),
                                joinCoords(naviLink.coords)
                        ))
                    }
                }
            }
        }
        return hlDriveRoutePath
    }

    /**
     * Exceptions are caught and printed, so a failed report never reaches the upload coroutine. A
     * null path leaves etaTime and etaDistance as empty strings.
     */
    private fun reportRouteEvent(routeTime: Long, errorCode: Int, entity: HLSCTXDriverOrderEntity, driveRoutePath :HLDriveRoutePath?) {
        try {
            val polylines = arrayListOf<String?>()
            driveRoutePath?.steps?.forEach {
                polylines.add(it.polyline)
            }
            // The shared event constant is modified through apply, so its businessInfo is replaced
            // on every report.
            val event: HLMapEvent = HLSCTXCustomEventValues.HL_SCTX_DRIVER_UPLOAD_ROUTE.apply {
                businessInfo = hashMapOf<String, String>().apply {
                    this.putAll(BusinessInfoBuilder.buildInfo(entity))
                    // Counts all tracked orders at report time, not only those that synced.
                    this["orderNum"] = orderMap.size.toString()
                    this["source"] = "1"
                    this["order"] = ad.a(entity)
                    this["rt"] = routeTime.toString()
                    this["errorCode"] = errorCode.toString()
                    this["etaTime"] = driveRoutePath?.duration?.toString() ?: ""
                    this["etaDistance"] = driveRoutePath?.distance?.toString() ?: ""
                }
            }
            val businessInfo = event.businessInfo
            // Only custom events carry the point and category ids needed for tracking
            val ubtEvent = if (HLMapCustomEvent::class.java.isAssignableFrom(event.javaClass)) {
                event as HLMapCustomEvent
                UbtEvent(event.pointId, event.categoryId).apply {
                    putBusinessInfo(businessInfo)
                }
            } else {
                null
            }
            if (ubtEvent != null) {
                UbtTracker.getInstance().track(ubtEvent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call launches its own coroutine, so several orders upload in parallel and in no
     * guaranteed order.
     */
    private fun uploadRoute(driveNaviPath: AMapNaviPath, entity: HLSCTXDriverOrderEntity, newRoute: Boolean, routeSource: String = "") {
        CoroutineScopeHolder().launch {
            // The map is checked when the coroutine runs, so the upload is skipped if every order
            // was removed after launch.
            if (orderMap.isNotEmpty()) {
                // The timer starts before conversion and signing, so the reported rt covers those
                // steps as well as the updateRoute call.
                val currentTimeMillis = System.currentTimeMillis()
                val driverOrderId = entity.driverOrderId
                val originDriverOrderId = entity.originDriverOrderId
                // The path is converted again for each order, so each request gets its own
                // HLDriveRoutePath with that order's newRoute and routeSource.
                val driveRoutePath = convertPath(driveNaviPath)
                driveRoutePath.newRoute = newRoute
                driveRoutePath.routeSource = routeSource
                val routeArg = HLDriverUpdateRouteArg0(driverOrderId, originDriverOrderId, driveRoutePath)
                val routeJsonStr = ad.a(routeArg)
                val arg = HLDriverUpdateRouteRequest().apply {
                    arg0 = routeJsonStr
                    // The signature is computed over the exact string sent in arg0, so arg0 must
                    // not change after signing.
                    arg1 = BusinessInfoBuilder.sign(routeJsonStr)
                }
                val response = HLSCTXRepo.updateRoute(arg)
                reportRouteEvent(System.currentTimeMillis() - currentTimeMillis, response.code, entity, routeArg.driveRoutePath)
            }
        }
    }

    /**
     * Writes longitude before latitude and separates points with ";" without a trailing one. For
     * example, points (lng 116.1, lat 39.9) and (116.2, 40.0) give "116.1,39.9;116.2,40.0"; an
     * empty list gives "".
     */
    private fun joinCoords(coordsList: List<NaviLatLng>):String{
        if (coordsList.isEmpty()) {
            return ""
        }
        val shapeBuilder = StringBuilder()
        coordsList.forEachIndexed { index, coords ->
            shapeBuilder.append("${coords.longitude},${coords.latitude}")
            if (index != coordsList.size - 1) {
                shapeBuilder.append(";")
            }
        }
        return shapeBuilder.toString()
    }

    /**
     * Only orders whose syncGDNavigationRoute is true get an upload; the others are ignored for
     * this route.
     */
    fun uploadGDRoute(driveNaviPath: AMapNaviPath, newRoute: Boolean, routeSource: String = "") {
        orderMap.forEach {
            orderMap[it.key]?.apply {
                if (syncGDNavigationRoute) {
                    uploadRoute(driveNaviPath, it.value, newRoute, routeSource)
                }
            }
        }
    }

    /**
     * An unknown driver order id returns quietly. Every passenger with the matching paxOrderId is
     * updated, and POI id and type fall back to "" when the point is null.
     */
    fun updatePoint(pointEntity: HLSCTXUpdatePointEntity) {
        val orderEntity = orderMap[pointEntity.driverOrderId] ?: return
        orderEntity.paxList?.forEach { it ->
            if (it.paxOrderId == pointEntity.paxOrderId) {
                // Point types other than START and END leave the passenger unchanged.
                when (pointEntity.pointType) {
                    HLSCTXPointType.END -> {
                        it.endPos = pointEntity.point
                        it.orderStatus = "UPDATE_END"
                        it.endPoiId = pointEntity.point?.poiId ?: ""
                        it.endPoiType = pointEntity.point?.poiType ?: ""
                    }
                    HLSCTXPointType.START -> {
                        it.startPos = pointEntity.point
                        it.orderStatus = "UPDATE_START"
                        it.startPoiId = pointEntity.point?.poiId ?: ""
                        it.startPoiType = pointEntity.point?.poiType ?: ""
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Removing an id that is not tracked does nothing.
     */
    fun removeOrder(driverOrderId: String) {
        if (orderMap.isNotEmpty() && orderMap[driverOrderId] != null) {
            orderMap.remove(driverOrderId)
        }
    }

    /**
     * An unknown driver order or passenger id leaves everything unchanged.
     */
    fun updateOrderStatus(driverOrderId: String, paxOrderId: String, orderStatus: String) {
        orderMap[driverOrderId]?.apply {
            paxList?.forEach {
                if (it.paxOrderId == paxOrderId) {
                    it.orderStatus = orderStatus
                }
            }
        }
    }

    /**
     * Orders are keyed by driverOrderId, so a repeated id replaces the earlier entry and the last
     * one in the list wins.
     */
    fun addOrders(orders: List<HLSCTXDriverOrderEntity>) {
        for (order in orders) {
            orderMap[order.driverOrderId] = order
        }
    }

}
