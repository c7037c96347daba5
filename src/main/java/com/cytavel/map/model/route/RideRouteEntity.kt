package com.cytavel.map.model.route

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 骑行路径查询接口返回实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RideRouteEntity(var status: Int = 0, // 接口请求是否成功 1代表成功，0代表错误
                           var infoCode: Int = 0, // 接口请求结果信息代码
                           var info: String? = "", // 接口请求结果信息
                           var count: Int = 0, // route个数
                           var data: RideRouteData? = null) // 计算结果
