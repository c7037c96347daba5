/*
 * Relays driver-route SDK callbacks into the fragment. Arrival events post an elapsed-realtime
 * timestamp to the position LiveData. A successful route calculation posts the navi path and
 * restarts a job that runs only while the fragment is resumed. Status changes and errors each go
 * to their own LiveData, and a waypoint arrival counts only when the last known location is under
 * 200 m away.
 */
package com.cytavel.mapcommon.ui.sctx

import androidx.lifecycle.lifecycleScope
import com.amap.sctx.DriverRouteManager
import com.amap.sctx.NaviPathInfo
import com.amap.sctx.OnceOverSpeedInfo
import com.amap.sctx.WayPointInfo
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleRouteStatusModel

/**
 * [DriverRouteManager.DriverRouteCallback] 的实现。
 *
 * 持有 [fragment] 引用，把路线、到达、状态和错误回调转发到其 LiveData 与播报中。
 */
internal class RouteCallbackImpl(
    private val fragment: HLVehicleDriverSCTXMapFragmentGD
) : DriverRouteManager.DriverRouteCallback {

    override fun onArriveDestination() {
        // postValue lets these callbacks arrive from any thread; the fresh timestamp makes every
        // arrival a distinct value for observers.
        HLVehicleDriverSCTXMapFragmentGD.getPositionLiveData(fragment).postValue(android.os.SystemClock.elapsedRealtime())
        HLVehicleDriverSCTXMapFragmentGD.getUbtUtil(fragment)?.ubtNaviArrived()
    }

    override fun onSelectRoute(pathInfoList: MutableList<NaviPathInfo>?): Boolean = false

    override fun onCalculateRouteSuccess(intArray: IntArray?) {
        HLVehicleDriverSCTXMapFragmentGD.getAMapNavi(fragment)?.naviPath?.let {
            (HLVehicleDriverSCTXMapFragmentGD.getRouteLiveData(fragment)).postValue(it)
        }
        // 取消上一次的任务后重新在 RESUMED 状态下启动
        (HLVehicleDriverSCTXMapFragmentGD.getJobScope(fragment))?.cancel()
        // The previous job is cancelled first so only one is pending; launchWhenResumed holds
        // onRouteSuccessResumed until the fragment is at least RESUMED.
        HLVehicleDriverSCTXMapFragmentGD.setJob(fragment, fragment.lifecycleScope.launchWhenResumed {
            fragment.onRouteSuccessResumed()
        })
    }

    override fun onCalculateRouteFailure() {}

    override fun onArriveWayPoint(wayPointInfo: WayPointInfo?) {
        wayPointInfo?.position?.let { wayPoint ->
            (HLVehicleDriverSCTXMapFragmentGD.getLastLocation(fragment))?.let { location ->
                val result = floatArrayOf(300.0f)
                android.location.Location.distanceBetween(
                    wayPoint.latitude, wayPoint.longitude,
                    location.coord.latitude, location.coord.longitude, result
                )
                // For example, a last fix 150 m from the waypoint triggers the announcement and
                // position update, while 250 m does nothing.
                if (result[0] < 200f) {  // 200米内
                    val part = fragment.findWaypoint(wayPoint.latitude, wayPoint.longitude)
                    if (part != null) {
                        // Type 0 announces a pickup point and any other type a drop-off point; a
                        // null poiName adds no text.
                        fragment.playTts("到达乘客${if (part.type == 0) "上车点" else "下车点"}${part.poiName ?: ""}")
                    }
                    HLVehicleDriverSCTXMapFragmentGD.getPositionLiveData(fragment).postValue(android.os.SystemClock.elapsedRealtime())
                }
            }
        }
    }

    override fun onArrivePickUpPosition() {
        HLVehicleDriverSCTXMapFragmentGD.getPositionLiveData(fragment).postValue(android.os.SystemClock.elapsedRealtime())
    }

    override fun onRouteStatusChange(distance: Float, time: Long, hDistance: Float, hTime: Long) {
        fragment.getDestLiveData().postValue(
            HLVehicleRouteStatusModel(distance, time, hDistance, hTime)
        )
    }

    override fun onOnceOverSpeed(onceOverSpeedInfo: OnceOverSpeedInfo?) {}

    override fun onError(code: Int, msg: String?) {
        // Errors go out as a (code, msg) pair on the order LiveData, and msg may be null.
        fragment.getOrderLiveData().postValue(Pair(code, msg))
    }
}
