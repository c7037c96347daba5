package com.cytavel.mapbundle.ubt

import com.cytavel.map.location.amap.model.HLAmapLocationConsumeBusLine as LocationConsumeBusLine
import com.cytavel.map.location.amap.model.HLAmapLocationConsumeType as LocationConsumeType
import com.cytavel.map.location.amap.model.HLAmapLocationManagerType as LocationManagerType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.cytavel.map.location.HLLocation

/**
 * 定位错误数据
 */
data class LocationErrorEntity(

    @Expose(serialize = false, deserialize = false)
    val id: Long = 0,

    @Expose
    @SerializedName("businessType")
    var businessLine: LocationConsumeBusLine = LocationConsumeBusLine.UNKNOWN,

    @Expose
    @SerializedName("businessIdentifier")
    var businessScene: String = "",
    @Expose
    var pageId: String = "",
    @Expose
    var errorCode: String = "",
    /**
     * 最近的定位信息
     */
    @Expose
    var lastLocations: List<HLLocation> = listOf(),

    /**
     * 使用的定位组件类型
     */
    @Expose
    var locationType: LocationConsumeType,
    @Expose
    var locationManagerType: LocationManagerType
)
