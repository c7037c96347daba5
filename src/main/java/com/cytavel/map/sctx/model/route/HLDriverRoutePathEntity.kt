/*
 * Holds one nullable driving route, so route data can be absent.
 */
package com.cytavel.map.sctx.model.route

data class HLDriverRoutePathEntity(
    // 路线规划结果数据模型
    var driveRoutePath: HLDriveRoutePath? = null
)
