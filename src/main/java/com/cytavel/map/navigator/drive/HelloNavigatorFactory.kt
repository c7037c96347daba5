package com.cytavel.map.navigator.drive

import android.content.Context
import com.amap.api.maps.AMapException
import com.amap.api.navi.AMapNavi
import com.cytavel.map.navigator.callback.HelloParallelRoadListener as EngineParallelRoadListener
import com.cytavel.map.navigator.callback.HelloNaviListener as EngineNaviListener
import com.cytavel.map.navigator.core.HelloNavigator
import com.cytavel.map.navigator.listener.HelloNaviListener
import com.cytavel.map.navigator.listener.HelloParallelRoadListener
import com.cytavel.map.navigator.model.HLCalculateRouteResult
import com.cytavel.map.navigator.model.HLCarInfo
import com.cytavel.map.navigator.model.HLLaneInfo
import com.cytavel.map.navigator.model.HLModeCross
import com.cytavel.map.navigator.model.HLNaviCameraInfo
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviCross
import com.cytavel.map.navigator.model.HLNaviInfo
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.map.navigator.model.HLNaviParallelRoadStatus
import com.cytavel.map.navigator.model.HLNaviPath
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.map.navigator.model.HelloNaviOption

/**
 * Makes the navigation screen's navigator: the AMap drive engine (GDCarNaviManager) with the
 * screen's listeners put on its events. Null when AMap's navigator can't be had (it refuses until
 * the privacy consent has been given to it, and gives none where its engine cannot start).
 */
object HelloNavigatorFactory {

    fun create(context: Context): HelloNavigator? = try {
        AMapNavi.getInstance(context.applicationContext)?.let { DriveNavigator(GDCarNaviManager(context.applicationContext)) }
    } catch (e: AMapException) {
        null
    }

    private class DriveNavigator(private val engine: GDCarNaviManager) : HelloNavigator {

        override fun initNavi() = engine.reattachListeners()

        override fun addNaviListener(listener: HelloNaviListener) = engine.addNaviListener(ScreenEvents(listener))

        override fun addParallelRoadListener(listener: HelloParallelRoadListener) =
            engine.addParallelRoadListener2(object : EngineParallelRoadListener {
                override fun notifyParallelRoad(status: HLNaviParallelRoadStatus) =
                    listener.onParallelRoadStatusChanged(status)
            })

        override fun setUseInnerVoice(useInnerVoice: Boolean, flag: Boolean) = engine.setUseInnerVoice2(useInnerVoice, flag)

        /** AMap's drive navigator keeps its traffic up to date on its own. */
        override fun setTrafficInfoUpdateEnabled(enabled: Boolean) {}

        override fun calculateNaviRoute(start: HLNaviPoi?, end: HLNaviPoi?, waypoints: List<HLNaviPoi>?, option: HelloNaviOption?) =
            engine.calculateDriveRoute(start, end, waypoints?.toMutableList(), option)

        override fun getRoutePoints(): MutableList<HLNaviLocation>? = engine.getNaviPath2()?.pointList?.toMutableList()

        override fun getNaviPath(): HLNaviPath = engine.getNaviPath2() ?: HLNaviPath()

        override fun getStrategy(option: HelloNaviOption?) = engine.convertStrategy(option)

        override fun setCarInfo(carInfo: HLCarInfo) = engine.setCarInfo(carInfo)

        override fun startNavi(type: Int) = engine.startNavi2(type)

        override fun stopNavi() = engine.stopNavi2()

        override fun setEmulatorNaviSpeed(speed: Int) = engine.setEmulatorNaviSpeed2(speed)

        override fun switchParallelRoad(index: Int) = engine.switchParallelRoad2(index)

        override fun setBroadcastMode(mode: Int) = engine.setBroadcastMode2(mode)

        override fun refreshNaviInfo() = engine.readNaviInfo2()

        override fun destroy() = engine.destroyNavi()
    }

    /** The engine's events in the screen's terms. */
    private class ScreenEvents(private val screen: HelloNaviListener) : EngineNaviListener {
        override fun onInitNaviSuccess() {}
        override fun onInitNaviFailure() {}
        override fun onStartNavi(type: Int) = screen.onNaviStart()
        override fun onCalculateRouteSuccess(routeIds: IntArray?) {}
        override fun onCalculateRouteFailure(errorCode: Int) {}
        override fun onCalculateRouteResultSuccess(result: HLCalculateRouteResult) = screen.onRouteCalculateSuccess(result)
        override fun onCalculateRouteResultFailure(result: HLCalculateRouteResult) = screen.onRouteCalculateFailed(result)
        override fun onReCalculateRouteForYaw() = screen.onYawDetected()
        override fun onGpsSignalWeak(weak: Boolean) = if (weak) screen.onGpsLost() else screen.onGpsFound()
        override fun onNaviInfoUpdate(naviInfo: HLNaviInfo) {
            screen.onNaviInfoUpdate(naviInfo)
            screen.onNaviProgress(naviInfo.pathRetainDistance)
        }
        override fun onLocationChange(location: HLNaviCarLocation) = screen.onCarLocationChanged(location)
        override fun onArriveDestination() = screen.onNaviArrived()
        override fun onArrivedWayPoint(index: Int) = screen.onWaypointChanged(index)
        override fun onGetNavigationText(type: Int, text: String?) = screen.onBroadcastText(type, text)
        override fun updateCameraInfo(cameraInfos: Array<HLNaviCameraInfo>) = screen.onCameraInfos(cameraInfos)
        override fun updateIntervalCameraInfo(camera1: HLNaviCameraInfo?, camera2: HLNaviCameraInfo?, distance: Int) =
            screen.onCameraUpdate(camera1, camera2, distance)
        override fun showCross(cross: HLNaviCross) = screen.onCrossShow(cross)
        override fun hideCross() = screen.onCrossHidden()
        override fun showModeCross(modeCross: HLModeCross) = screen.onModeCrossShow(modeCross)
        override fun hideModeCross() = screen.onModeCrossHidden()
        override fun showLaneInfo(laneInfo: HLLaneInfo) = screen.onLaneInfoUpdate(laneInfo)
        override fun hideLaneInfo() = screen.onLaneInfoHidden()
    }
}
