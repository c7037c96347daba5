package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLBSBaseParams
import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 智能推荐点查询条件对象
 */
class HLSmartRecommendPointQuery : HLLBSBaseParams() {

    /**
     * 业务类型
     */
    var bizType: Int? = null

    /**
     * 查询目的地信息
     */
    var poiInfo: PoiInfo? = null

    /**
     * 查询目的地
     */
    var point: HLLatLonPoint? = null

    /**
     * 当前用户所在位置
     */
    var userLocation: HLLatLonPoint? = null

    /**
     * 查询半径。单位：米。默认值：500米
     */
    var radius = 500f

    /**
     * 用户行为特征
     */
    var userActionFeature: String = ""

    /**
     * 用户GUID
     */
    var userGuid: String = ""

    /**
     * 地图会话ID
     */
    var mapSessionId: String = ""

    /**
     * 欲查询的业务方。默认值：1
     */
    var fromType: Int = 1
}
