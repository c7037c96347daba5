package com.cytavel.map.model.route

/**
 * 按路线 id 查询的驾车路线结果; impl names the planner that made the route.
 */
class HLDriveRouteByIdResult : HLDriveRouteResult() {
    var impl: String? = null
}
