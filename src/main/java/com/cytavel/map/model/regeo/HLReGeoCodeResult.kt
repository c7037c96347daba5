package com.cytavel.map.model.regeo

import com.cytavel.map.model.base.HLLBSErrorInfo
import java.io.Serializable

/**
 * 逆地理编码结果: the query it answers, its error and the address found.
 */
class HLReGeoCodeResult : Serializable {
    var reGeoQuery: HLReGeoCodeQuery? = null
    var errorInfo: HLLBSErrorInfo? = null
    var reGeoAddress: HLReGeoAddress? = null
}
