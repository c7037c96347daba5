/*
 * Adapts the AMap navigation SDK to the app's HelloNavigator interface. App calls go to the
 * AMapNavi instance fetched from the stored context, and SDK callbacks are turned into HL model
 * objects and passed to the registered app listeners. Parallel-road status goes to its own
 * listener list; every other forwarded callback goes to the navigation listener list. Two pieces
 * of state link the calls: onLocationChange records the car position that getNaviLocations reads,
 * and each route calculation stores the strategy that reCalculateRoute2 reuses. reattachListeners
 * is what subscribes this manager to the SDK, and destroyNavi empties both lists before destroying
 * the SDK instance.
 */
package com.cytavel.map.navigator.drive

import android.content.Context
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapCarInfo
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.model.NaviPoi
import com.cytavel.map.navigator.callback.HelloNaviListener
import com.cytavel.map.navigator.callback.HelloParallelRoadListener
import com.cytavel.map.navigator.listener.HelloNavigator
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
import com.cytavel.map.navigator.model.HLNaviToViaInfo
import com.cytavel.map.navigator.model.HLTrafficStatus
import com.cytavel.map.navigator.model.HelloNaviOption
import com.cytavel.map.navigator.model.LaneInfo

/**
 * description ：驾车路线规划/导航的实现类
 */
class GDCarNaviManager(private val context: Context) : AMapNaviListener, ParallelRoadListener,
    HelloNavigator {

    /**
     * Navigation listeners in the order they were added. addNaviListener rejects duplicates, so
     * each listener gets each forwarded callback once.
     */
    private val naviListeners = mutableListOf<HelloNaviListener>()
    /**
     * Gets only the parallel and elevated road status from notifyParallelRoad, separate from the
     * general navigation callbacks.
     */
    private val parallelRoadListeners = mutableListOf<HelloParallelRoadListener>()
    /**
     * Copy of the latest SDK position with its step, link and point indexes. It stays null until
     * the first non-null onLocationChange, and destroyNavi does not reset it.
     */
    private var lastCarLocation: HLNaviCarLocation? = null

    // 未指定算路选项时使用的策略值
    private var routeStrategy: Int = 10

    /**
     * Converts a possibly null app POI into the SDK type. Null gives null; otherwise name,
     * LatLng(lat, lon) and id go into the NaviPoi constructor.
     */
    private fun HLNaviPoi?.toAt(): NaviPoi? =
        if (this == null) null else NaviPoi(this.poiName, LatLng(this.lat, this.lon), this.poiId)

    /**
     * No instance is cached here. Every call asks AMapNavi.getInstance with the stored context,
     * including calls made after destroyNavi.
     */
    private fun getAMapNavi(): AMapNavi {
        return AMapNavi.getInstance(context)
    }

    private fun registerParallelRoadListener() {
        getAMapNavi().addParallelRoadListener(this)
    }

    private fun registerNaviListener() {
        getAMapNavi().addAMapNaviListener(this)
    }


    override fun OnUpdateTrafficFacility(trafficFacilityInfo: AMapNaviTrafficFacilityInfo?) {
    }

    override fun OnUpdateTrafficFacility(trafficFacilityInfos: Array<out AMapNaviTrafficFacilityInfo>?) {
    }


//-----------HelloNavigator-impl--start--------
    override fun convertStrategy(option: HelloNaviOption?): Int =
        if (option == null) 10 else getAMapNavi().strategyConvert(
            option.avoidCongestion,
            option.avoidHighway,
            option.avoidCost,
            option.prioritiseHighway,
            true
        )

    /**
     * Removing before adding means repeated calls do not register this manager twice with the SDK.
     * It is the shown path by which the SDK starts sending navigation and parallel-road callbacks
     * here.
     */
    override fun reattachListeners() {
        val navi = getAMapNavi()
        navi.removeAMapNaviListener(this)
        navi.removeParallelRoadListener(this)
        navi.addAMapNaviListener(this)
        navi.addParallelRoadListener(this)
    }

    /**
     * Copies the five result fields into the app type. Both the successful and the failed
     * AMapCalcRouteResult callbacks use it.
     */
    private val AMapCalcRouteResult.exported: HLCalculateRouteResult
        get() = HLCalculateRouteResult().also { result ->
            result.errorCode = errorCode
            result.routeid = routeid
            result.calcRouteType = calcRouteType
            result.errorDetail = errorDetail
            result.errorDescription = errorDescription
        }

    override fun startNavi2(type: Int) {
        getAMapNavi().startNavi(type)
    }

    override fun addNaviListener(naviListener: HelloNaviListener) {
        // The contains check makes repeated adds of the same listener a no-op.
        if (!naviListeners.contains(naviListener)) naviListeners.add(naviListener)
    }

    /**
     * Only the car number is copied; every other AMapCarInfo field keeps its default.
     */
    override fun setCarInfo(carInfo: HLCarInfo) = getAMapNavi().setCarInfo(AMapCarInfo().apply {
        carNumber = carInfo.carNumber
    })

    override fun calculateDriveRoute(
        start: HLNaviPoi?, end: HLNaviPoi?, mid: MutableList<HLNaviPoi>?, option: HelloNaviOption?
    ) {
        // The strategy is stored before the end check, so reCalculateRoute2 uses it even when no
        // route is requested. A null option gives 10; otherwise the option's avoid and priority
        // flags go through the SDK's strategyConvert.
        routeStrategy = convertStrategy(option)
        // Without an end point nothing is calculated and no route callback follows. A null start
        // is passed on as null, and a null mid list becomes a null via list.
        if (end != null) getAMapNavi().calculateDriveRoute(
            start.toAt(),
            end.toAt(),
            mid?.let { it.map { poi -> poi.toAt() } },
            routeStrategy
        )
    }

    override fun calculateDriveRouteByLocations(
        locs: MutableList<HLNaviLocation>?,
        starts: MutableList<HLNaviLocation>?,
        ends: MutableList<HLNaviLocation>?,
        option: HelloNaviOption?
    ) {
        // Same strategy handling as calculateDriveRoute: a null option gives 10, and the value is
        // kept for later recalculation.
        routeStrategy = convertStrategy(option)
        // Runs only when starts is non-null. Each location becomes NaviLatLng(lat, lng), and a
        // null ends list is passed on as null.
        if (starts != null) getAMapNavi().calculateDriveRoute(
            starts.map { loc -> NaviLatLng(loc.lat, loc.lng) },
            ends?.map { loc -> NaviLatLng(loc.lat, loc.lng) },
            routeStrategy
        )
    }

    override fun setMultipleRouteNaviMode2(enabled: Boolean) {
        getAMapNavi().setMultipleRouteNaviMode(enabled)
    }

    override fun setUseInnerVoice2(enabled: Boolean, flag: Boolean) {
        getAMapNavi().setUseInnerVoice(enabled, flag)
    }

    override fun addParallelRoadListener2(parallelListener: HelloParallelRoadListener) {
        if (!parallelRoadListeners.contains(parallelListener)) parallelRoadListeners.add(
            parallelListener
        )
    }

    override fun stopNavi2() = getAMapNavi().stopNavi()

    override fun setBroadcastMode2(mode: Int) {
        getAMapNavi().setBroadcastMode(mode)
    }

    override fun removeNaviListener(naviListener: HelloNaviListener) {
        // Removing a listener that was never added changes nothing.
        naviListeners.remove(naviListener)
    }

    override fun removeParallelRoadListener(parallelListener: HelloParallelRoadListener) {
        parallelRoadListeners.remove(parallelListener)
    }

    override fun reCalculateRoute2() {
        // Uses the strategy from the last calculation. Before any calculation this is the initial
        // 10.
        getAMapNavi().reCalculateRoute(routeStrategy)
    }

    override fun setEmulatorNaviSpeed2(speed: Int) = getAMapNavi().setEmulatorNaviSpeed(speed)

    /**
     * This method and pauseNavi2 are not interface overrides, so they can only be reached through
     * the concrete class type.
     */
    fun resumeNavi2() = getAMapNavi().resumeNavi()

    override fun switchParallelRoad2(index: Int) = getAMapNavi().switchParallelRoad(index)

    fun pauseNavi2() = getAMapNavi().pauseNavi()

    /**
     * The app listener lists are emptied first, so any later SDK callback into this manager
     * reaches no one. lastCarLocation and routeStrategy are kept.
     */
    override fun destroyNavi() {
        naviListeners.clear()
        parallelRoadListeners.clear()
        AMapNavi.destroy()
    }

    override fun getNaviPath2(): HLNaviPath? {
        // Always returns an object. When the SDK has no current path, the HLNaviPath keeps its
        // default field values instead of returning null.
        return HLNaviPath().apply {
            getAMapNavi().naviPath?.let { naviPath ->
                allLength = naviPath.allLength
                allTime = naviPath.allTime
                // Each SDK traffic segment becomes a new HLTrafficStatus carrying its length, link
                // index and status.
                trafficStatuses = naviPath.trafficStatuses.map {
                    HLTrafficStatus().apply {
                        this.length = it.length
                        this.linkIndex = it.linkIndex
                        this.status = it.status
                    }
                }
                // The full route geometry is copied in order as lat/lng pairs.
                pointList = naviPath.coordList.map {
                    HLNaviLocation().apply {
                        this.lat = it.latitude
                        this.lng = it.longitude
                    }
                }
            }
        }
    }

    /**
     * 取前方路线上的路径点，如果发生重新算路，则该API也同时更新
     */
    override fun getNaviLocations(): MutableList<HLNaviLocation> {
        // Builds the points still ahead of the car, in route order, by walking SDK steps, then
        // links, then coordinates, against the indexes from the last location. Steps before the
        // current one are skipped. Example: with curStepIndex 1, curLinkIndex 0 and curPointIndex
        // 2, step 1 having links of 5 and 3 points and step 2 having 4 points, the result is
        // points 2..4 of link 0 (3), all of link 1 (3) and all of step 2 (4), giving 10 points.
        return mutableListOf<HLNaviLocation>().apply {
            // Without a recorded location, or without an SDK path, the list comes back empty.
            lastCarLocation?.let {
                getAMapNavi().naviPath?.steps?.forEachIndexed { index, amapNaviStep ->
                    when {
                        // Steps after the current one are added in full.
                        index > it.curStepIndex -> amapNaviStep.links.forEach { item ->
                            item.coords.forEach { coord ->
                                add(
                                    HLNaviLocation().apply {
                                        lat = coord.latitude
                                        lng = coord.longitude
                                    }
                                )
                            }
                        }
                        index == it.curStepIndex -> {
                            amapNaviStep.links.forEachIndexed { linkIndex, naviLink ->
                                when {
                                    // Links after the car's link in the current step are added in
                                    // full.
                                    linkIndex > it.curLinkIndex -> naviLink.coords.forEach { coord ->
                                        add(
                                            HLNaviLocation().apply {
                                                lat = coord.latitude
                                                lng = coord.longitude
                                            }
                                        )
                                    }
                                    // On the car's own link, points from curPointIndex onward are
                                    // kept, so the point at that index is included.
                                    linkIndex == it.curLinkIndex -> naviLink.coords.forEachIndexed { pIdx, coord ->
                                        if (pIdx >= it.curPointIndex)
                                            add(
                                                HLNaviLocation().apply {
                                                    lat = coord.latitude
                                                    lng = coord.longitude
                                                }
                                            )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This method and the two hide methods after it go straight to the app listeners without
     * calling the SDK.
     */
    override fun hideCross() = naviListeners.forEach { it.hideCross() }

    override fun hideLaneInfo() = naviListeners.forEach { it.hideLaneInfo() }

    override fun hideModeCross() = naviListeners.forEach { it.hideModeCross() }

    override fun readNaviInfo2() {
        getAMapNavi().readNaviInfo()
    }
//-----------HelloNavigator-impl--end--------


//-----------AMapNaviListener-impl--start--------
    /**
     * 偏航后需要重新计算路径信息的回调
     */
    override fun onReCalculateRouteForYaw() = naviListeners.forEach { it.onReCalculateRouteForYaw() }

    /**
     * 路径规划失败后的回调函数
     * @param errorCode 错误码
     */
    override fun onCalculateRouteFailure(errorCode: Int) = naviListeners.forEach { it.onCalculateRouteFailure(errorCode) }

    /**
     * 驾车模式实时路况信息更新回调
     */
    override fun onTrafficStatusUpdate() {}

    override fun onGetNavigationText(text: String?) {}

    override fun onNaviRouteNotify(notifyData: AMapNaviRouteNotifyData?) {}

    /**
     * 当用户手机设备gps信号是否弱时的回调。你可以根据该回调来引导用户靠近窗口或者开阔的地方
     */
    override fun onGpsSignalWeak(isWeak: Boolean) = naviListeners.forEach { it.onGpsSignalWeak(isWeak) }

    /**
     * 巡航模式统计信息更新的回调
     */
    override fun updateAimlessModeStatistics(stat: AimLessModeStat?) {}

    /**
     * 导航过程中模拟导航的结束回调。你可以在该回调中做一些关于控制Ui等的操作
     */
    override fun onEndEmulatorNavi() {}

    /**
     * 路径规划计算成功之后结果的回调
     */
    override fun onCalculateRouteSuccess(routeResult: AMapCalcRouteResult?) {
        // A null result is dropped, and no listener hears about this success.
        routeResult?.let { result ->
            naviListeners.forEach { it.onCalculateRouteResultSuccess(result.exported) }
        }
    }

    /**
     * 导航信息更新的回调
     */
    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
        // Each listener gets its own HLNaviInfo. A null SDK update still notifies every listener,
        // with an object left at its defaults.
        naviListeners.forEach { listener ->
            HLNaviInfo().apply {
                if (naviInfo == null) {
                    listener.onNaviInfoUpdate(this)
                } else {
                    nextRoadName = naviInfo.nextRoadName
                    curStepRetainDistance = naviInfo.curStepRetainDistance
                    pathRetainDistance = naviInfo.pathRetainDistance
                    pathRetainTime = naviInfo.pathRetainTime
                    iconType = naviInfo.iconType
                    iconBitmap = naviInfo.iconBitmap
                    // Via-point entries are converted one by one, and a null list from the SDK
                    // stays null.
                    toViaInfo = naviInfo.toViaInfo?.map {
                        HLNaviToViaInfo().apply {
                            viaIndex = it.viaIndex
                            distance = it.distance
                            time = it.time
                        }
                    }?.toTypedArray()
                    // The same iconBitmap reference is given to every listener's object; it is not
                    // copied.
                    listener.onNaviInfoUpdate(this)
                }
            }
        }
    }

    /**
     * 到达目的地的回调函数
     */
    override fun onArriveDestination() = naviListeners.forEach { it.onArriveDestination() }

    /**
     * 显示路口放大图的回调
     */
    override fun showCross(cross: AMapNaviCross?) {
        // A null cross is ignored. Each listener gets its own HLNaviCross, but they all share the
        // SDK's bitmap reference.
        cross?.let { naviCross ->
            naviListeners.forEach {
                it.showCross(HLNaviCross().apply {
                    height = naviCross.height
                    width = naviCross.width
                    picFormat = naviCross.picFormat
                    bitmap = naviCross.bitmap
                })
            }
        }
    }

    /**
     * 实时定位发生改变的回调
     */
    override fun onLocationChange(loc: AMapNaviLocation?) {
        // A null location is ignored and leaves lastCarLocation as it was.
        loc ?: return
        // This snapshot is separate from the copies sent to listeners, so a listener changing its
        // copy cannot change what getNaviLocations reads.
        lastCarLocation =
            HLNaviCarLocation().apply {
                lat = loc.coord.latitude
                lng = loc.coord.longitude
                speed = loc.speed
                time = loc.time
                locationType = loc.locationType
                curStepIndex = loc.curStepIndex
                curLinkIndex = loc.curLinkIndex
                curPointIndex = loc.curPointIndex
            }
        // 每个监听者拿到各自的位置副本
        naviListeners.forEach {
            it.onLocationChange(HLNaviCarLocation().apply {
                lat = loc.coord.latitude
                lng = loc.coord.longitude
                speed = loc.speed
                time = loc.time
                locationType = loc.locationType
                curStepIndex = loc.curStepIndex
                curLinkIndex = loc.curLinkIndex
                curPointIndex = loc.curPointIndex
            })
        }
    }

    /**
     * 开始导航的回调函数
     */
    override fun onStartNavi(type: Int) = naviListeners.forEach { it.onStartNavi(type) }

    /**
     * 电子眼信息更新的回调
     */
    override fun updateCameraInfo(cameraInfos: Array<out AMapNaviCameraInfo>?) {
        // A null array is ignored. Each listener gets its own converted array with type, distance
        // and speed per camera.
        cameraInfos?.run {
            naviListeners.forEach { listener ->
                listener.updateCameraInfo(map { info ->
                    HLNaviCameraInfo().apply {
                        cameraType = info.cameraType
                        cameraDistance = info.cameraDistance
                        cameraSpeed = info.cameraSpeed
                    }
                }.toTypedArray())
            }
        }
    }

    /**
     * 区间测速信息更新的回调
     */
    override fun updateIntervalCameraInfo(
        camera1: AMapNaviCameraInfo?, camera2: AMapNaviCameraInfo?, distance: Int
    ) {
        // Either camera may be null; toHL keeps nulls as null and also copies
        // reasonableSpeedInRemainDist.
        naviListeners.forEach { it.updateIntervalCameraInfo(camera1.toHL(), camera2.toHL(), distance) }
    }

    private fun AMapNaviCameraInfo?.toHL(): HLNaviCameraInfo? = this?.let { info ->
        HLNaviCameraInfo().apply {
            cameraType = info.cameraType
            cameraDistance = info.cameraDistance
            cameraSpeed = info.cameraSpeed
            reasonableSpeedInRemainDist = info.reasonableSpeedInRemainDist
        }
    }

    /**
     * 车道线发生改变的回调函数
     */
    override fun showLaneInfo(laneInfo: AMapLaneInfo?) {
        // A null lane update is ignored. Each listener gets a new LaneInfo with the background
        // lanes, front lanes and lane count.
        laneInfo?.let { amapLane ->
            naviListeners.forEach {
                it.showLaneInfo(HLLaneInfo(LaneInfo().apply {
                    backLane = amapLane.backgroundLane
                    frontLane = amapLane.frontLane
                    laneCount = amapLane.laneCount
                }))
            }
        }
    }

    override fun showLaneInfo(laneInfos: Array<out AMapLaneInfo>?, laneBackgroundInfo: ByteArray?, laneRecommendedInfo: ByteArray?) {}

    /**
     * 巡航模式拥堵信息更新的回调
     */
    override fun updateAimlessModeCongestionInfo(congestionInfo: AimLessModeCongestionInfo?) {}

    /**
     * 服务区信息更新的回调
     */
    override fun onServiceAreaUpdate(serviceAreaInfos: Array<out AMapServiceAreaInfo>?) {
        naviListeners.forEach { }
    }

    /**
     * 到达途径点的回调函数
     * @param wayId 第几个途经点
     */
    override fun onArrivedWayPoint(wayId: Int) = naviListeners.forEach { it.onArrivedWayPoint(wayId) }

    /**
     *语音内容回调
     *@param type 语音类型
     *@param text 语音文本内容
     */
    override fun onGetNavigationText(type: Int, text: String?) =
        naviListeners.forEach { it.onGetNavigationText(type, text) }

    /**
     * 请求GPS开关的回调。该回调代表当前没有打开gps定位，如需导航你可以做弹框提示用户打开定位等相关行为
     */
    override fun onGpsOpenStatus(enabled: Boolean) {}

    /**
     * 播放指定的语音
     * @param type 语音编码，类型为int
     */
    override fun onPlayRing(type: Int) {}

    /**
     * 多路径算路成功回调
     */
    override fun onCalculateRouteSuccess(routeIds: IntArray?) {
        // The route id array is passed on as is, including null.
        naviListeners.forEach { it.onCalculateRouteSuccess(routeIds) }
    }

    /**
     * 初始化导航失败后的回调函数
     */
    override fun onInitNaviFailure() = naviListeners.forEach { it.onInitNaviFailure() }

    /**
     * 多路径算路失败回调
     * @param routeResult 路线计算的结果数据类；
     */
    override fun onCalculateRouteFailure(routeResult: AMapCalcRouteResult?) {
        // A null failure result is dropped; otherwise every listener gets it through the same
        // conversion used for successes.
        routeResult?.let { result -> naviListeners.forEach { it.onCalculateRouteResultFailure(result.exported) } }
    }

    /**
     * 因拥堵重新算路的回调
     */
    override fun onReCalculateRouteForTrafficJam() {
    }

    /**
     * 导航引擎初始化成功
     *
     */
    override fun onInitNaviSuccess() = naviListeners.forEach { it.onInitNaviSuccess() }

    /**
     * 显示路口模式(模仿实景)放大图的回调
     */
    override fun showModeCross(modelCross: AMapModelCross?) {
        // A null model cross is ignored, and only picBuf1 is passed to each listener.
        modelCross?.let { cross ->
            naviListeners.forEach { listener ->
                listener.showModeCross(HLModeCross(cross.picBuf1))
            }
        }
    }

    override fun notifyParallelRoad(parallelRoadStatus: Int) {}
//-----------AMapNaviListener-impl--end--------

//-----------ParallelRoadListener-impl--start--------
    override fun notifyParallelRoad(status: AMapNaviParallelRoadStatus?) {
        // A null status is ignored. Otherwise each parallel-road listener gets its own object with
        // the parallel-road and elevated-road flags read from the SDK status.
        status?.let { roadStatus ->
            parallelRoadListeners.forEach {
                it.notifyParallelRoad(HLNaviParallelRoadStatus().apply {
                    parallelRoadStatusFlag = roadStatus.getmParallelRoadStatusFlag()
                    elevatedRoadStatusFlag = roadStatus.getmElevatedRoadStatusFlag()
                })
            }
        }
    }
//-----------ParallelRoadListener-impl--end--------
}
