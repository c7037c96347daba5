package com.cytavel.map.model.regeo

import com.cytavel.map.model.base.HLLBSErrorInfo
import com.amap.api.services.geocoder.AoiItem
import java.io.Serializable

/**
 * 逆地理编码结果: the query it answers, its error and the address found.
 */
class HLReGeoCodeResult : Serializable {
    var reGeoQuery: HLReGeoCodeQuery? = null
    var errorInfo: HLLBSErrorInfo? = null
    var reGeoAddress: HLReGeoAddress? = null
    var aoiItems: List<AoiItem>? = null
    /** Times the regeo cache handed this result out, and when it was fetched (ms). */
    var useCount: Long = 0
    var timestamp: Long = 0
}
