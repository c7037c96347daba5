package com.cytavel.map.navigator.callback

import com.cytavel.map.navigator.model.HLCalculateRouteResult
import com.cytavel.map.navigator.model.HLLaneInfo
import com.cytavel.map.navigator.model.HLModeCross
import com.cytavel.map.navigator.model.HLNaviCameraInfo
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviCross
import com.cytavel.map.navigator.model.HLNaviInfo

/** The navigation engine's events as GDCarNaviManager hands them on, in the engine's terms. */
interface HelloNaviListener {
    fun onInitNaviSuccess()
    fun onInitNaviFailure()
    fun onStartNavi(type: Int)
    fun onCalculateRouteSuccess(routeIds: IntArray?)
    fun onCalculateRouteFailure(errorCode: Int)
    fun onCalculateRouteResultSuccess(result: HLCalculateRouteResult)
    fun onCalculateRouteResultFailure(result: HLCalculateRouteResult)
    fun onReCalculateRouteForYaw()
    fun onGpsSignalWeak(weak: Boolean)
    fun onNaviInfoUpdate(naviInfo: HLNaviInfo)
    fun onLocationChange(location: HLNaviCarLocation)
    fun onArriveDestination()
    fun onArrivedWayPoint(index: Int)
    fun onGetNavigationText(type: Int, text: String?)
    fun updateCameraInfo(cameraInfos: Array<HLNaviCameraInfo>)
    fun updateIntervalCameraInfo(camera1: HLNaviCameraInfo?, camera2: HLNaviCameraInfo?, distance: Int)
    fun showCross(cross: HLNaviCross)
    fun hideCross()
    fun showModeCross(modeCross: HLModeCross)
    fun hideModeCross()
    fun showLaneInfo(laneInfo: HLLaneInfo)
    fun hideLaneInfo()
}
