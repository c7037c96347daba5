/*
 * Builds UBT point events under one category. Each function serializes a list of location entities
 * to JSON, puts it in the "records" business field and hands the event to HiUbtManager for
 * tracking. The count and error reports share this shape and differ only in point id and entity
 * type.
 */
package com.cytavel.mapbundle.ubt

import android.util.Log
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent

const val UBT_CATEGORY_ID = "helloMap"
const val UBT_POINT_ID_LOCATION_COUNT = "map.location.reference.count"
const val UBT_POINT_ID_LOCATION_ERROR = "map.location.error"

internal fun locationCountUbt(entities: List<LocationCountEntity>) {
    val hiUbtManager = HiUbtManager.getInstance()
    val ubtPointEvent = UbtPointEvent(UBT_POINT_ID_LOCATION_COUNT, UBT_CATEGORY_ID)
    // If Gson serialization throws, the event is still sent, with an empty records field.
    val json = kotlin
        .runCatching { LocationConsumeRecorder.LOCATION_RECORDER_GSON.toJson(entities) }
        .getOrDefault("")
    ubtPointEvent.putBusinessInfo("records", json)
    Log.d(
        "LocationConsumeRecorder",
        "locationCountUbt(${entities.size})=${ubtPointEvent.businessInfo}"
    )
    hiUbtManager.trackEvent(ubtPointEvent)
}

internal fun locationErrorUbt(entities: List<LocationErrorEntity>) {
    val hiUbtManager = HiUbtManager.getInstance()
    val ubtPointEvent = UbtPointEvent(UBT_POINT_ID_LOCATION_ERROR, UBT_CATEGORY_ID)
    val json = kotlin
        .runCatching { LocationConsumeRecorder.LOCATION_RECORDER_GSON.toJson(entities) }
        .getOrDefault("")
    ubtPointEvent.putBusinessInfo("records", json)
    Log.d(
        "LocationConsumeRecorder",
        "locationErrorUbt(${entities.size})=${ubtPointEvent.businessInfo}"
    )
    hiUbtManager.trackEvent(ubtPointEvent)
}
