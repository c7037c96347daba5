/*
 * Holds one driving route as mutable fields defaulting to zero, false or empty text, with a
 * non-null steps list.
 */
package com.cytavel.map.sctx.model.route

data class HLDriveRoutePath(
    // 路线总距离
    var distance:Float = 0.0f,
    // 路线总耗时
    var duration: Long = 0,
    // 策略
    var strategy: String = "",
    // 路线id
    var routeId: String = "",
    // 是否新路线
    var isNewRoute: Boolean = false,
    // 路线获取方式：geo/gate
    var routeSource: String = "",
    // 路线路口点数组
    var steps: ArrayList<HLRouteStep> = arrayListOf()
)
