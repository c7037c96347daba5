/*
 * Order-level track query request; unlike most requests here it extends no base class, so it holds
 * only its three fields.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.track.HLTrackByDriOrderIdArg1
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 描述: map.sctx.track.toll.query根据订单号获取轨迹请求类
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("map.sctx.track.toll.query")
class HLTrackByDriOrderIdRequest {

    companion object {
        const val QUERY_TRACK_METHOD = "queryTrackTollInfo"
    }

    var arg0: String? = null

    /**
     * 订单维度轨迹查询请求对象
     */
    var arg1: HLTrackByDriOrderIdArg1? = null

    /**
     * 轨迹查询请求:  queryTrackTollInfo
     */
    var method: String? = null
}
