package com.cytavel.map.navigator.core

import com.cytavel.map.navigator.listener.HelloNaviListener
import com.cytavel.map.navigator.listener.HelloParallelRoadListener
import com.cytavel.map.navigator.model.HLCarInfo
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.map.navigator.model.HLNaviPath
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.map.navigator.model.HelloNaviOption

/** The navigator as the navigation screen uses it (drive.HelloNavigatorFactory makes it). */
interface HelloNavigator {
    fun initNavi()
    fun addNaviListener(listener: HelloNaviListener)
    fun addParallelRoadListener(listener: HelloParallelRoadListener)
    fun setUseInnerVoice(useInnerVoice: Boolean, flag: Boolean)
    fun setTrafficInfoUpdateEnabled(enabled: Boolean)
    fun calculateNaviRoute(start: HLNaviPoi?, end: HLNaviPoi?, waypoints: List<HLNaviPoi>?, option: HelloNaviOption?)
    fun getRoutePoints(): MutableList<HLNaviLocation>?
    fun getNaviPath(): HLNaviPath
    fun getStrategy(option: HelloNaviOption?): Int
    fun setCarInfo(carInfo: HLCarInfo)
    fun startNavi(type: Int)
    fun stopNavi()
    fun setEmulatorNaviSpeed(speed: Int)
    fun switchParallelRoad(index: Int)
    fun setBroadcastMode(mode: Int)
    fun refreshNaviInfo()
    fun destroy()
}
