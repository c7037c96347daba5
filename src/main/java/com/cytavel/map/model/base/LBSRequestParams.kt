package com.cytavel.map.model.base

/**
 * Des:信令统一请求信息
 */
 open class LBSRequestParams {

    /**
     * 统计标识0：抽样；1：全量
     */
     var flowFlagEnum:Int=0

    /**
     * 时间戳
     */
    var timestamp:String=""

    /**
     * 信令系统分配的appKey
     */
     var appKey:String=""

    /**
     * 渠道号
     */
    var src:String=""

    /**
     * MD5校验值32位大写
     */
    var signature:String=""
}
