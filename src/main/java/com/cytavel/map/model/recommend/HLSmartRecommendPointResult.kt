package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLBSErrorInfo

/**
 * 智能推荐点查询结果信息
 */
class HLSmartRecommendPointResult {

    /**
     * 推荐点
     */
    var recommendPoints: List<SmartRecommendPoint> = ArrayList()

    /**
     * 站点信息
     */
    var stationInfoList: List<StationInfo> = ArrayList()

    /**
     * 错误信息
     */
    var errorInfo: HLLBSErrorInfo? = null

    /**
     * 吸附推荐点类型。默认值：1
     */
    var sorbType: Int? = 1

    /**
     * 请求获取智能推荐点的时间戳
     */
    var timestamp: Long = System.currentTimeMillis()

    /**
     * 吸附距离阈值
     */
    var sorbDisThreshold: Int? = null

    /**
     * 推荐点结果类型
     */
    var resultType: Int? = null

    /**
     * 查询参数
     */
    var recommendQuery: HLSmartRecommendPointQuery? = null

    /**
     * 强吸附类型
     */
    var strongSorbType: Int? = null

    /**
     * 返回码
     */
    var infoCode: Int? = null

    /**
     * 欲查询的业务方
     */
    var fromType: Int? = null

    /**
     * aoi信息。nullable
     */
    var aoiInfo:AoiInfo? = null
}
