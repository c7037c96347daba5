package com.cytavel.map.navigator.model

/** A road camera ahead: its type (0 speed camera), distance (metres) and speed limit (km/h). */
class HLNaviCameraInfo {
    var cameraType = 0
    var cameraDistance = 0
    var cameraSpeed = 0
    /** The speed limit over what is left of an interval-speed section. */
    var reasonableSpeedInRemainDist = 0
}
