/*
 * Wraps a route query reply: a status plus nullable route data.
 */
package com.cytavel.map.sctx.model.route

data class HLDriverQueryRouteEntity(
    // 服务返回状态
    var status: Int = 0,
    // 路线规划结果数据模型
    var data: HLDriverRoutePathEntity? = null)
