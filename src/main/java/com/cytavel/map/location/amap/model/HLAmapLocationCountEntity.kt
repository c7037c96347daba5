/*
 * Records a location usage count over a time span, tagged by business line, scene, page and type,
 * for Gson serialization.
 */
package com.cytavel.map.location.amap.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * With Gson's Expose filtering on, id is never read or written, and enums go by constant name, so
 * ONCE is written as "ONCE", not 1.
 */
data class HLAmapLocationCountEntity(
    @Expose(serialize = false, deserialize = false)
    val id: Long = 0,
    @Expose
    @SerializedName("businessType")
    var businessLine: HLAmapLocationConsumeBusLine = HLAmapLocationConsumeBusLine.UNKNOWN,
    @Expose
    @SerializedName("businessIdentifier")
    var businessScene: String = "",
    @Expose
    var pageId: String = "",
    @Expose
    var count: Double = 0.0,
    @Expose
    var startTimestamp: Long,
    @Expose
    var endTimestamp: Long,
    @Expose
    var locationType: HLAmapLocationConsumeType,
    @Expose
    var locationManagerType: HLAmapLocationManagerType
)
