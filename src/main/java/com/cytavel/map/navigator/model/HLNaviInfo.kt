package com.cytavel.map.navigator.model

import android.graphics.Bitmap

/** The guidance of one navigation update: next road, what is left of the step and the route. */
class HLNaviInfo {
    var nextRoadName: String? = null
    var curStepRetainDistance = 0
    var pathRetainDistance = 0
    var pathRetainTime = 0
    var iconType = 0
    var iconBitmap: Bitmap? = null
    var toViaInfo: Array<HLNaviToViaInfo>? = null
}
