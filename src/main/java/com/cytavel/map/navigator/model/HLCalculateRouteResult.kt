package com.cytavel.map.navigator.model

/** The outcome of a route calculation. */
class HLCalculateRouteResult {
    var errorCode = 0
    var routeid: IntArray? = null
    var calcRouteType = 0
    var errorDetail: String? = null
    var errorDescription: String? = null
}
