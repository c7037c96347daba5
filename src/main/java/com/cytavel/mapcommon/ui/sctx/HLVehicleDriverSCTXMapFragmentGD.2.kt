package com.cytavel.mapcommon.ui.sctx

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.model.NaviInfo
import com.amap.sctx.DriverRouteManager
import com.amap.sctx.SCTXNaviViewListener
import com.amap.sctx.SCTXNaviViewOptions
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.common.view.util.ViewUtils
import com.cytavel.map.navigator.model.HLBroadcastMode
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.mapcommon.model.api.order.NaviSettingModel
import com.cytavel.mapcommon.ui.widget.sctx.HLSCTXNaviView
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.vehiclemap.component.map.VehicleMapController
import com.cytavel.vehiclemap.component.sctx.HLVehicleDriverSCTXMapFragment
import com.cytavel.vehiclemap.component.sctx.mode.DriverState
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleEtaInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleNaviInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.WaypointInfoModel
import kotlinx.coroutines.ce
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.codehaus.jackson.map.ObjectMapper
import kotlin.coroutines.resume

class HLVehicleDriverSCTXMapFragmentGD : HLVehicleDriverSCTXMapFragment(),
    AMapNaviListener, ParallelRoadListener, SCTXNaviViewListener {

    companion object {
        const val TAG = "HLTaxiSctxFragment"
    }
    private var naviSettingModel: NaviSettingModel? = null
    private var broadcastMode: Int = 0
    private var ttsMuted = false
    private var ubtUtil: HLNaviUbtUtil? = null
    private var driverState: DriverState? = null
    private var arrivedWaypoint = false
    private var job: ce? = null
    private var driverRouteManager: DriverRouteManager? = null
    private var naviView: HLSCTXNaviView? = null
    private var naviStarted = false

    private var isNaviPaused = false

    private var aMapNavi: AMapNavi? = null

    private var mapListener: VehicleMapController.MapPadding? = null
    private var isRouteReady = false

    private val backgroundState: CoroutineScopeHolder = CoroutineScopeHolder()

    private fun removeBackgroundObserver(){
        // Failures while removing the observer are printed and swallowed, so teardown goes on.
        backgroundState.launch {
            try {
                AppState.getInstance().backGroundState.removeObserver(statusObserver)
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }
    private suspend fun checkInitializingFinish():Boolean{
        // Resumes only with true, after at least one 10 ms wait even if the flag is already clear.
        return suspendCancellableCoroutine { continuation ->
            lifecycleScope.launch {
                // Poll until initialization has finished
                do {
                    delay(10)
                } while (pendingFlagOf.get())
                continuation.resume(true)
            }
        }
    }
    private fun buildParamString(paramMap: HashMap<String, out Any>): String {
        // A serialization failure yields an empty string instead of throwing.
        return try {
            ObjectMapper().writeValueAsString(paramMap)
        }catch (e: Exception){
            ""
        }
    }
    private fun setBroadcastMode(mode: Int) {
        // Mode 1 is concise, 2 is mute, and any other value, including 0, falls back to detailed.
        val broadcastMode = when (mode) {
            1 -> HLBroadcastMode.CONCISE
            2 -> HLBroadcastMode.MUTE
            else -> HLBroadcastMode.DETAILED
        }
        val isMute = broadcastMode == HLBroadcastMode.MUTE
        ttsMuted = isMute
        // Mute is never passed to the navigator; only ttsMuted records it, and the navigator keeps
        // its last spoken mode.
        if (!isMute) {
            aMapNavi?.setBroadcastMode(broadcastMode)
        }
        this.broadcastMode = broadcastMode
    }
    private fun updateNaviInfo(naviInfo: NaviInfo) {
        val link = aMapNavi?.naviPath?.steps?.get(
            naviInfo.curStep
        )?.links?.get(naviInfo.curLink)
        val roadClass = link?.roadClass
        val linkType = link?.linkType
        val naviInfoModel = HLVehicleNaviInfoModel()
        // After arriving at a waypoint, -1 fills distance and time in both the ETA and the
        // navigation model.
        if (arrivedWaypoint) {
            getEtaInfoLD().postValue(HLVehicleEtaInfoModel(-1, -1))
            naviInfoModel.setRemainingDistance(-1)
            naviInfoModel.setEstimatedTime(-1)
        } else {
            // The first via point takes precedence over the whole path, e.g. via at 1200 m and 180
            // s with 5000 m left overall shows 1200 m and 180 s.
            val viaInfos = naviInfo.toViaInfo
            if (viaInfos != null && viaInfos.isNotEmpty()) {
                getEtaInfoLD().postValue(HLVehicleEtaInfoModel(viaInfos[0].distance, viaInfos[0].time))
                naviInfoModel.setRemainingDistance(viaInfos[0].distance)
                naviInfoModel.setEstimatedTime(viaInfos[0].time)
            } else {
                getEtaInfoLD().postValue(HLVehicleEtaInfoModel(naviInfo.pathRetainDistance, naviInfo.pathRetainTime))
                naviInfoModel.setRemainingDistance(naviInfo.pathRetainDistance)
                naviInfoModel.setEstimatedTime(naviInfo.pathRetainTime)
            }
        }
        naviInfoModel.setRoadClass(getRoadClass(roadClass))
        naviInfoModel.setLinkType(getLinkType(linkType))
        getNaviInfoLD().postValue(naviInfoModel)
        val modelList = ArrayList<WaypointInfoModel>()
        naviInfo.toViaInfo?.forEach {
            modelList.add(WaypointInfoModel(it.viaIndex, it.distance, it.time))
        }
        // An empty list is never posted, so observers keep the last non-empty waypoint list.
        if (modelList.size > 0) {
            getWaypointInfoLD().postValue(modelList)
            // The next-waypoint stream gets its own copy of the list.
            getNextWaypointInfoLD().postValue(modelList.toList())
        }
    }
    private fun applyNaviSetting(setting: NaviSettingModel?) {
        // The first non-null setting applies every option; later ones apply only the fields that
        // differ; a null setting changes nothing.
        if (naviSettingModel == null && setting != null) {
            // Codes 0, 2, 1 and 3 map to the four flags in that order; a code outside these is
            // ignored.
            this.updateDrivingStrategy(setting.drivingStrategy.contains(0), setting.drivingStrategy.contains(2), setting.drivingStrategy.contains(1), setting.drivingStrategy.contains(3), false)
            this.setBroadcastMode(setting.broadcastMode)
            this.setAutoChangeNaviZoom2(setting.autoZoomMap)
            naviView?.getMap()?.isTrafficEnabled = setting.showTraffic
            applyAngleMode(if (setting.trackingMode == 1) SCTXNaviViewOptions.NaviAngleMode.NORTH_UP_MODE else SCTXNaviViewOptions.NaviAngleMode.CAR_UP_MODE)
            applyNaviViewMapMode(when (setting.mapViewModeType.toInt()) {
                1 -> SCTXNaviViewOptions.NaviViewMapMode.DAY
                2 -> SCTXNaviViewOptions.NaviViewMapMode.NEIGHT
                else -> SCTXNaviViewOptions.NaviViewMapMode.AUTO
            })
            naviView?.setSCTXNaviViewOptions(getNaviViewOptions())
            this.naviSettingModel = setting
        } else if ((this.naviSettingModel != null && setting != null)) {
            // Counts as changed when the sizes differ or the new list holds a code the old one
            // lacks, so reordering the same codes triggers no update.
            val drivingStrategyChanged: Boolean = naviSettingModel?.drivingStrategy?.size != setting.drivingStrategy.size ||
                            (setting.drivingStrategy.isNotEmpty() &&
                                    setting.drivingStrategy.any {
                                        naviSettingModel?.drivingStrategy?.contains(it) != true
                                    })
            if(drivingStrategyChanged){
                this.updateDrivingStrategy(setting.drivingStrategy.contains(0), setting.drivingStrategy.contains(2), setting.drivingStrategy.contains(1), setting.drivingStrategy.contains(3), false)
            }
            if (naviSettingModel?.broadcastMode != setting.broadcastMode) {
                this.setBroadcastMode(setting.broadcastMode)
            }
            if (naviSettingModel?.autoZoomMap != setting.autoZoomMap) {
                this.setAutoChangeNaviZoom2(setting.autoZoomMap)
            }
            if (naviSettingModel?.showTraffic != setting.showTraffic) {
                naviView?.getMap()?.isTrafficEnabled = setting.showTraffic
            }
            if (naviSettingModel?.trackingMode != setting.trackingMode) {
                applyAngleMode(if (setting.trackingMode == 1) SCTXNaviViewOptions.NaviAngleMode.NORTH_UP_MODE else SCTXNaviViewOptions.NaviAngleMode.CAR_UP_MODE)
            }
            if (naviSettingModel?.mapViewModeType != setting.mapViewModeType) {
                applyNaviViewMapMode(when (setting.mapViewModeType) {
                    1 -> SCTXNaviViewOptions.NaviViewMapMode.DAY
                    2 -> SCTXNaviViewOptions.NaviViewMapMode.NEIGHT
                    else -> SCTXNaviViewOptions.NaviViewMapMode.AUTO
                })
            }
            // Only these three fields live in the view options object, so it is pushed to the view
            // just when one of them changed.
            if(naviSettingModel?.autoZoomMap != setting.autoZoomMap ||
                naviSettingModel?.trackingMode != setting.trackingMode ||
                naviSettingModel?.mapViewModeType != setting.mapViewModeType){
                naviView?.setSCTXNaviViewOptions(getNaviViewOptions())
            }
            // Stored last because every comparison above reads the previous model.
            this.naviSettingModel = setting
        }
        this.updateUbtNaviSettings()
    }
    private fun applyAngleMode(mode: SCTXNaviViewOptions.NaviAngleMode) {
        getNaviViewOptions().setNaviAngleMode(mode)
    }
    private fun applyNaviViewMapMode(mode: SCTXNaviViewOptions.NaviViewMapMode) {
        getNaviViewOptions().setNaviViewMapMode(mode)
    }
    private fun onInitViewClick(view: View){
        // The clicked view is not used; the action runs later through ViewUtils.
        ViewUtils.runDelayed(action = InitViewClickAction(this))
    }
    private fun onBackgroundChanged(isBackground: Boolean){
        ubtUtil?.ubtNaviBackground(isBackground)
    }
    private fun onRouteEvent(typeMsgPair: Pair<Int, Any?>){
        // Event 1001 recalculates the route only while the retry counter is positive, spending one
        // retry each time.
        if(1001 == typeMsgPair.first && reCalculateRouteCount.get() > 0){
            reCalculateRouteCount.decrementAndGet()
            driverRouteManager?.reCalculateRoute()
        }
        // Event 0 records the current path id, and only when a path exists.
        if (typeMsgPair.first == 0) {
            val pathId = aMapNavi?.naviPath?.pathid
            pathId?.let {
                NaviCategory.updatePathId(it)
            }
        }
    }
}
