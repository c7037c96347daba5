/*
 * Room row holding a location count for one business line, scene and page over a time range, with
 * Gson annotations that shape the JSON sent in UBT reports.
 */
package com.cytavel.mapbundle.ubt

import com.cytavel.map.location.amap.model.HLAmapLocationConsumeBusLine as LocationConsumeBusLine
import com.cytavel.map.location.amap.model.HLAmapLocationConsumeType as LocationConsumeType
import com.cytavel.map.location.amap.model.HLAmapLocationManagerType as LocationManagerType
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(
    tableName = "location_count",
    indices = [],
)
data class LocationCountEntity(

    @PrimaryKey(autoGenerate = true)
    @Expose(deserialize = false, serialize = false)
    val id: Long = 0,

    @SerializedName("businessType")
    @Expose
    var businessLine: LocationConsumeBusLine = LocationConsumeBusLine.UNKNOWN,

    @SerializedName("businessIdentifier")
    @Expose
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
    var locationType: LocationConsumeType,

    @Expose
    var locationManagerType: LocationManagerType,
)
