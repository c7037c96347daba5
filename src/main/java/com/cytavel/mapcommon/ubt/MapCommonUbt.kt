/*
 * Reports two platform analytics events for an order binding, then resets the map trace session.
 * ubtBindOrder reads the trace id once and passes it first to the order-binding report and then to
 * the location-correction report, so both carry the same map_session_id. Every method catches and
 * prints its own exceptions, so a failed report never reaches the caller.
 */
package com.cytavel.mapcommon.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.mapbundle.trace.MapTraceSession
import com.cytavel.mapbundle.datasource.LocationDataSource
import com.cytavel.recommend.utils.LocationFollowSettings
import com.cytavel.recommend.utils.ResourceTextUtils

object MapCommonUbt {

    /**
     * 定位校准信息上传
     */
    private fun ubtLocCorrect(traceId: String? = null) {
        try {
            // A missing location is reported as an empty string rather than null.
            val loc = LocationDataSource.get().location() ?: ""
            val startSource = ResourceTextUtils.LocationStart.source().toString()
            val startSourceTime = ResourceTextUtils.LocationStart.sourceTime().toString()
            UbtEvent("Userdevice_position_correct", "platform")
                .apply {
                    put("map_session_id", traceId ?: "")
                    put("location_info", loc)
                    put("start_source", startSource)
                    put("start_source_time", startSourceTime)
                    UbtTracker.getInstance().report(this)
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 推送绑定订单上传
     */
    private fun ubtPublishOrder(bizInfo: MapBizInfo? = null, traceId: String? = null) {
        try {
            UbtEvent("map_orderbinding", "platform")
                .apply {
                    put("map_session_id", traceId ?: "")
                    put("order_id", bizInfo?.paxOrderId ?: "")
                    put("business_line", bizInfo?.businessLine ?: "")
                    // is_self is "1" when location following is enabled, otherwise "2".
                    put("is_self", if (LocationFollowSettings.settings.isEnabled()) "1" else "2")
                    UbtTracker.getInstance().report(this)
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 上传订单绑定及定位校准信息，并重置会话
     */
    fun ubtBindOrder(bizInfo: MapBizInfo? = null) {
        try {
            // Read before the reset, because the id afterwards may differ.
            val traceId = MapTraceSession.traceId()
            ubtPublishOrder(bizInfo, traceId)
            ubtLocCorrect(traceId)
            MapTraceSession.reset()
            // A second reset runs only if the first one left the same trace id in place.
            if (traceId == MapTraceSession.traceId()) {
                MapTraceSession.reset()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
