package com.cytavel.map.navigator.model

/**
 * One stretch of the route with its traffic: how long it is (metres), the link it starts at, and
 * its status (0 unknown, 1 clear, 2 slow, 3 jammed, 4 badly jammed).
 */
class HLTrafficStatus {
    var length = 0
    var linkIndex = 0
    var status = 0
}
