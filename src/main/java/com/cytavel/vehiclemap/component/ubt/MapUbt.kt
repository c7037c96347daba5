package com.cytavel.vehiclemap.component.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent

/** UBT points of the navigator chooser (NaviCategorySelectDialog). */
object MapUbt {

    private fun track(pointId: String, guid: String, isHitch: Boolean, packageOrderId: String, extra: Map<String, String>) {
        UbtTracker.getInstance().track(
            UbtEvent(pointId, "map")
                .put("driver_journey_guid", guid)
                .put("is_hitch", isHitch.toString())
                .put("package_order_id", packageOrderId)
                .putAllParams(extra)
        )
    }

    fun ubtNaviChoosePageNew(characterType: Int, businessLine: Int, pageSource: String, guid: String, isHitch: Boolean, packageOrderId: String) =
        track("navi_choose_page_in", guid, isHitch, packageOrderId,
            mapOf("character_type" to characterType.toString(), "business_line" to businessLine.toString(), "page_source" to pageSource))

    fun ubtNaviChoosePageOutNew(characterType: Int, businessLine: Int, pageSource: String, guid: String, isHitch: Boolean, packageOrderId: String) =
        track("navi_choose_page_out", guid, isHitch, packageOrderId,
            mapOf("character_type" to characterType.toString(), "business_line" to businessLine.toString(), "page_source" to pageSource))

    fun ubtHitchNaviChoose(isDefaultNavi: Boolean, naviType: Int, guid: String, isHitch: Boolean, packageOrderId: String) =
        track("navi_choose_click", guid, isHitch, packageOrderId,
            mapOf("is_default_navi" to isDefaultNavi.toString(), "navi_type" to naviType.toString()))

    fun ubtHitchNaviSuccessExpose(guid: String, isHitch: Boolean, packageOrderId: String) =
        track("navi_selected_tips_expose", guid, isHitch, packageOrderId, emptyMap())

    fun ubtHitchNaviSuccess(guid: String, isHitch: Boolean, packageOrderId: String) =
        track("navi_selected_tips_click", guid, isHitch, packageOrderId, emptyMap())
}
