package com.cytavel.map.navigator.model

/**
 * The lanes at the next junction: per lane, the engine's lane action code for the lane itself
 * (backLane) and the action recommended on it (frontLane; 255 where none is).
 */
class LaneInfo {
    var backLane: IntArray? = null
    var frontLane: IntArray? = null
    var laneCount = 0
}
