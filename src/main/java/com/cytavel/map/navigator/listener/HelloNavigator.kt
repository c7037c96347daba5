package com.cytavel.map.navigator.listener

import com.cytavel.map.navigator.callback.HelloNaviListener
import com.cytavel.map.navigator.callback.HelloParallelRoadListener
import com.cytavel.map.navigator.model.HLCarInfo
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.map.navigator.model.HLNaviPath
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.map.navigator.model.HelloNaviOption

/** The drive navigation engine (GDCarNaviManager over AMap's navigator). */
interface HelloNavigator {
    fun convertStrategy(option: HelloNaviOption?): Int
    fun reattachListeners()
    fun startNavi2(type: Int)
    fun addNaviListener(naviListener: HelloNaviListener)
    fun removeNaviListener(naviListener: HelloNaviListener)
    fun addParallelRoadListener2(parallelListener: HelloParallelRoadListener)
    fun removeParallelRoadListener(parallelListener: HelloParallelRoadListener)
    fun setCarInfo(carInfo: HLCarInfo)
    fun calculateDriveRoute(start: HLNaviPoi?, end: HLNaviPoi?, mid: MutableList<HLNaviPoi>?, option: HelloNaviOption?)
    fun calculateDriveRouteByLocations(
        locs: MutableList<HLNaviLocation>?,
        starts: MutableList<HLNaviLocation>?,
        ends: MutableList<HLNaviLocation>?,
        option: HelloNaviOption?
    )
    fun setMultipleRouteNaviMode2(enabled: Boolean)
    fun setUseInnerVoice2(enabled: Boolean, flag: Boolean)
    fun stopNavi2()
    fun setBroadcastMode2(mode: Int)
    fun reCalculateRoute2()
    fun setEmulatorNaviSpeed2(speed: Int)
    fun switchParallelRoad2(index: Int)
    fun destroyNavi()
    fun getNaviPath2(): HLNaviPath?
    fun getNaviLocations(): MutableList<HLNaviLocation>
    fun hideCross()
    fun hideLaneInfo()
    fun hideModeCross()
    fun readNaviInfo2()
}
