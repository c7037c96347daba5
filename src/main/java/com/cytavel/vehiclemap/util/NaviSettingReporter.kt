package com.cytavel.vehiclemap.util

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.vehiclemap.business.setting.model.NaviSetting

/** Reports each change of the navigation settings (the whole new state) to UBT. */
object NaviSettingReporter {
    fun report(
        naviType: Int?,
        settings: NaviSetting,
        businessType: Int,
        businessSce: Int?,
        driverOrderId: String?,
        orderId: String?
    ) {
        UbtTracker.getInstance().track(
            UbtEvent("navi_setting_change", "map")
                .put("navi_type", (naviType ?: 0).toString())
                .put("business_type", businessType.toString())
                .put("business_sce", (businessSce ?: 0).toString())
                .put("driver_order_id", driverOrderId ?: "")
                .put("order_id", orderId ?: "")
                .put("driving_strategy", settings.drivingStrategy.joinToString(","))
                .put("tracking_mode", settings.trackingMode.toString())
                .put("map_view_mode", settings.mapViewModeType.toString())
                .put("broadcast_mode", settings.broadcastMode.toString())
                .put("show_traffic", settings.showTraffic.toString())
                .put("auto_zoom_map", settings.autoZoomMap.toString())
                .put("turn_on_navi", settings.turnOnNavi.toString())
                .put("show_vector_line", settings.showVectorline.toString())
        )
    }
}
