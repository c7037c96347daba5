package com.cytavel.map.model.geo

import com.cytavel.map.model.base.HLLBSErrorInfo

/**
 * 地理编码结果: the query it answers, its error and the address found.
 */
class HLGeoCodeResult {
    var geoQuery: HLGeoCodeQuery? = null
    var errorInfo: HLLBSErrorInfo? = null
    var geoAddress: HLGeoAddress? = null
}
