/*
 * One route step: distance, estimated duration, road name, status and polyline string.
 */
package com.cytavel.map.sctx.model.route

data class HLRouteStep(
    var distance:Float = 0.0f,

    /**
     * 导航时的预估时间
     */
    var duration:Float = 0.0f,

    var road:String? = "",

    var status:Int = 0,

    var polyline:String = ""
)
