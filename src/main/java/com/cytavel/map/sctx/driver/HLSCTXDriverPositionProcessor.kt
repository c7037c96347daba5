/*
 * Keeps the driver's active orders in memory and uploads each new driver location for all of them
 * at once. Orders enter through addOrders and leave through removeOrder or clear, while
 * updatePoint and updateOrderStatus edit passenger entries in place. uploadDriverPosition first
 * notifies the callback. It then, in a coroutine, builds one request covering every stored order,
 * signs it and sends it. On success it reports send and receive times per order to EtaReporter.
 * The coroutine reads the map while other calls may still change it, which the concurrent map
 * tolerates.
 */
package com.cytavel.map.sctx.driver

import android.content.Context
import android.os.Build
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.ad
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXUpdatePointEntity
import com.cytavel.map.sctx.enum_.HLSCTXPointType
import com.cytavel.map.sctx.model.net.api.HLDriverUploadPositionRequest
import com.cytavel.map.sctx.model.net.repo.HLSCTXRepo
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.model.position.HLDriverOrderArg
import com.cytavel.map.sctx.model.position.HLDriverPositionArg0
import com.cytavel.map.sctx.utils.BusinessInfoBuilder
import com.cytavel.map.sctx.utils.EtaReporter
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

class HLSCTXDriverPositionProcessor(var context: Context) {

    /**
     * Keyed by driverOrderId; a later addOrders with the same id replaces the stored entry.
     */
    private val driverOrderMap = ConcurrentHashMap<String, HLSCTXDriverOrderEntity>()
    private var callback: HLSCTXDriverCallback? = null

    fun setCallback(callback: HLSCTXDriverCallback) {
        this.callback = callback
    }

    fun updatePoint(pointEntity: HLSCTXUpdatePointEntity) {
        // Unknown driver orders are ignored; every passenger entry with a matching paxOrderId is
        // updated, not just the first.
        driverOrderMap[pointEntity.driverOrderId]?.run {
            paxList.forEach {
                if (it.paxOrderId == pointEntity.paxOrderId) {
                    when (pointEntity.pointType) {
                        HLSCTXPointType.START -> {
                            it.startPos = pointEntity.point
                            it.orderStatus = "UPDATE_START"
                            // A null point clears startPos and leaves both POI fields as empty
                            // strings; the END branch behaves the same way.
                            it.startPoiId = pointEntity.point?.poiId.orEmpty()
                            it.startPoiType = pointEntity.point?.poiType.orEmpty()
                        }
                        HLSCTXPointType.END -> {
                            it.endPos = pointEntity.point
                            it.orderStatus = "UPDATE_END"
                            it.endPoiId = pointEntity.point?.poiId.orEmpty()
                            it.endPoiType = pointEntity.point?.poiType.orEmpty()
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    fun removeOrder(driverOrderId: String) {
        if (driverOrderMap.isNotEmpty()) {
            driverOrderMap[driverOrderId] ?: return
            driverOrderMap.remove(driverOrderId)
        }
    }

    fun updateOrderStatus(driverOrderId: String, paxOrderId: String, status: String) {
        // Matches like updatePoint: all passenger entries with this id get the status, and an
        // unknown driver order does nothing.
        driverOrderMap[driverOrderId]?.paxList?.forEach {
            if (it.paxOrderId == paxOrderId) {
                it.orderStatus = status
            }
        }
    }

    fun addOrders(orderList: MutableList<HLSCTXDriverOrderEntity>) {
        orderList.forEach { order ->
            driverOrderMap[order.driverOrderId] = order
        }
    }

    fun clear() {
        driverOrderMap.clear()
    }

    fun uploadDriverPosition(location: AMapLocation) {
        // With no orders nothing is sent and the callback is not called either.
        if (driverOrderMap.isEmpty()) return
        // Fired on the calling thread before the upload, so listeners see the position even if the
        // request later fails.
        callback?.onPositionChanged(HLLatLonPoint(location.latitude, location.longitude))
        CoroutineScopeHolder().launch {
            try {
                // One argument per stored order, all carrying the same single position, so with
                // three orders the request holds three copies of this fix.
                val orderArgs = driverOrderMap.keys.map { orderId ->
                    HLDriverOrderArg(
                        driverOrderId = orderId,
                        positions = listOf(HLBasePosition().apply {
                            lat = location.latitude
                            lng = location.longitude
                            // Upload time comes from the local clock, while locTimestamp keeps the
                            // time of the fix itself.
                            timestamp = System.currentTimeMillis()
                            accuracy = location.accuracy
                            speed = location.speed.toDouble()
                            bearing = location.bearing.toDouble()
                            locTimestamp = location.time
                            locationType = location.locationType
                            altitude = location.altitude
                            // verticalAccuracyMeters exists only from Android O (API 26), so older
                            // devices send 0.
                            verticalAccuracy =
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) 0.0f else location.verticalAccuracyMeters
                        }),
                        businessType = driverOrderMap[orderId]?.businessType ?: "",
                        serviceType = BusinessInfoBuilder.category(driverOrderMap[orderId]?.businessType)
                    )
                }
                val arg0Str =
                    ad.a(HLDriverPositionArg0(arg0 = orderArgs, isBackGround = false))
                val hlsctxDriverUploadPositionRequest =
                    HLDriverUploadPositionRequest().apply {
                        arg0 = arg0Str
                        // The signature is computed over the exact arg0 string that is sent.
                        arg1 = BusinessInfoBuilder.sign(arg0Str)
                    }

                // Falls back to the local clock when the signature carries no timestamp
                val sendTime = hlsctxDriverUploadPositionRequest.arg1?.timestamp?.toLong()
                    ?: System.currentTimeMillis()

                hlsctxDriverUploadPositionRequest.run {
                    val result = HLSCTXRepo.uploadDriverPosition(
                        this
                    )
                    // A failed result is dropped without retry or callback; only successes are
                    // reported.
                    if (result.isSuccess) {
                        val receiveTime = System.currentTimeMillis()
                        // The entity is looked up again and may be null if the order was removed
                        // during the upload; positions[0] is the one position built above.
                        orderArgs.forEach { driverOrderArg ->
                            EtaReporter.report(
                                driverOrderArg.driverOrderId,
                                sendTime,
                                receiveTime,
                                driverOrderMap[driverOrderArg.driverOrderId],
                                driverOrderArg.positions[0]
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception in building, signing or sending is only printed, and this position
                // is not resent.
                e.printStackTrace()
            }
        }
    }

}
