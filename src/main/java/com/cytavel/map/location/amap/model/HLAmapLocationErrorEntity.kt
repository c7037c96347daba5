/*
 * Holds one location-error report for JSON through Gson. It records the business line, the scene,
 * the page, the error code, recent `HLLocation` fixes, and which consumer type and manager
 * produced the error. `businessLine` is written under the key "businessType".
 */
package com.cytavel.map.location.amap.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HLAmapLocationErrorEntity(
    /**
     * 描述：表ID
     */
    @Expose(serialize = false, deserialize = false)
    val id: Long = 0,

    /**
     * 描述：业务枚举
     */
    @SerializedName("businessType")
    @Expose
    var businessLine: HLAmapLocationConsumeBusLine = HLAmapLocationConsumeBusLine.UNKNOWN,

    /**
     * 描述：业务场景标识
     */
    @SerializedName("businessIdentifier")
    @Expose
    var businessScene: String = "",

    /**
     * 描述：页面标识
     */
    @Expose
    var pageId: String = "",

    /**
     * 描述：错误码
     */
    @Expose
    var errorCode: String = "",

    /**
     * 描述：最后定位信息集合
     */
    @Expose
    var lastLocations: List<HLLocation> = listOf(),

    /**
     * 描述：使用的定位组件类型
     */
    @Expose
    var locationType: HLAmapLocationConsumeType,

    /**
     * 描述：定位组件类型 具体定位管理器
     */
    @Expose
    var locationManagerType: HLAmapLocationManagerType,
)
