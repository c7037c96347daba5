package com.cytavel.map.model.route

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 步行路线规划返回具体信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class WalkRouteEntity (
    var status: Int = 0, //状态码
    var data: WalkRouteData? = null //	步行路线方案
)
