package com.cytavel.map.navigator.listener

import com.cytavel.map.navigator.model.HLCalculateRouteResult
import com.cytavel.map.navigator.model.HLLaneInfo
import com.cytavel.map.navigator.model.HLModeCross
import com.cytavel.map.navigator.model.HLNaviCameraInfo
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviCross
import com.cytavel.map.navigator.model.HLNaviInfo

/** What the navigation screen hears from its navigator (core.HelloNavigator). */
interface HelloNaviListener {
    fun onRouteCalculateSuccess(hlCalculateRouteResult: HLCalculateRouteResult?)
    fun onRouteCalculateFailed(hlCalculateRouteResult: HLCalculateRouteResult?)
    fun onNaviStart()
    fun onNaviProgress(remainedDist: Int)
    fun onNaviArrived()
    fun onEndEmulatorNavi()
    fun onLaneInfoUpdate(laneInfo: HLLaneInfo?)
    fun onLaneInfoHidden()
    fun onCrossShow(cross: HLNaviCross?)
    fun onCrossHidden()
    fun onModeCrossShow(modeCross: HLModeCross?)
    fun onModeCrossHidden()
    fun onNaviInfoUpdate(info: HLNaviInfo?)
    fun onCameraUpdate(cameraInfo: HLNaviCameraInfo?, nextCameraInfo: HLNaviCameraInfo?, locationType: Int)
    fun onGpsStatusChanged(availability: Boolean)
    fun onGpsSatellites(num: IntArray?)
    fun onPlayRing(type: Int)
    fun onCameraInfos(cameraInfos: Array<out HLNaviCameraInfo>?)
    fun onCarLocationChanged(loc: HLNaviCarLocation?)
    fun onGpsFound()
    fun onGpsLost()
    fun onBroadcastText(type: Int, text: String?)
    fun onYawDetected()
    fun onWaypointChanged(currentIndex: Int)
}
