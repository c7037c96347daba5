/*
 * Holds a route's point list, total length, total time and traffic statuses.
 */
package com.cytavel.map.navigator.model

class HLNaviPath {
    var pointList: List<HLNaviLocation> = java.util.ArrayList()
    var allLength = 0
    var allTime = 0
    var trafficStatuses: List<HLTrafficStatus> = java.util.ArrayList()
}
