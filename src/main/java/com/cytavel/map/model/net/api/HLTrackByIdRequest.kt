/*
 * Track-by-id query request: a plain holder with no base class for an id string, a DriverTrackArg1
 * payload and a method name.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.track.DriverTrackArg1
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 描述: hello.lbs.route.drive 根据id获取轨迹请求类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hello.lbs.route.drive")
class HLTrackByIdRequest {

    companion object {
        const val QUERY_TRACK_METHOD = "queryTrack"
    }

    var arg0: String? = null

    /**
     * 轨迹查询请求对象
     */
    var arg1: DriverTrackArg1? = null

    /**
     * 轨迹查询请求:  queryTrack
     */
    var method: String? = null
}
