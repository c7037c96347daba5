/*
 * Drive-point result that pairs the query and error info with the origin and destination point
 * lists.
 */
package com.cytavel.map.model.drivepoint

import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.base.HLLatLonPoint

class HLDrivePointResult {

    /**
     * 请求参数
     */
    var drivePointQuery: HLDrivePointQuery? = null

    /**
     * 错误信息类
     */
    var errorInfo: HLLBSErrorInfo? = null

    /**
     * Both lists start empty, not null, so they can be iterated without null checks.
     */
    var drivePointOrigin: List<HLLatLonPoint> = ArrayList()
    var drivePointDest: List<HLLatLonPoint> = ArrayList()

}
