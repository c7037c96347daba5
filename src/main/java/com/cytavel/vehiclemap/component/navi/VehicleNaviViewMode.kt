/*
 * Holds lazily created LiveData streams that carry navigation state to observers, and turns a
 * NaviInfo update into way-point and remaining distance/time values; setting values uses
 * LiveData.setValue, which must be called on the main thread.
 */
package com.cytavel.vehiclemap.component.navi

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.amap.api.navi.model.AMapNaviToViaInfo
import com.amap.api.navi.model.NaviInfo

internal class VehicleNaviViewMode : ViewModel() {

    val initNaviLD by lazy {
        MutableLiveData<Int>()
    }

    val calculateRouteLD by lazy {
        MutableLiveData<Int>()
    }

    val gpsSignalWeakLD by lazy {
        MutableLiveData<Int>()
    }

    val navigationTextLD by lazy {
        MutableLiveData<String>()
    }

    val naviLD by lazy {
        MutableLiveData<Int>()
    }

    val naviLocationLD by lazy {
        MutableLiveData<VehicleNaviLatLng>()
    }

    /**
     * Each Triple holds viaIndex, distance and time, in that order.
     */
    val wayPointNaviLD by lazy {
        MutableLiveData<List<Triple<Int, Int, Int>>>()
    }

    val arrivedWayPointLD by lazy {
        MutableLiveData<Pair<Int, VehicleNaviLatLng>>()
    }

    val arriveDestinationLD by lazy {
        MutableLiveData<Int>()
    }

    /**
     * The first value is distance and the second is time.
     */
    val remainEtaLD by lazy {
        MutableLiveData<Pair<Int, Int>>()
    }

    fun updateWayPointInfo(naviInfo: NaviInfo?) {
        // A null NaviInfo or an empty via list publishes nothing, so observers keep the previous
        // list.
        naviInfo?.toViaInfo?.takeIf { it.isNotEmpty() }?.apply {
            wayPointNaviLD.value = map {
                Triple(it.viaIndex, it.distance, it.time)
            }
        }
    }

    fun updateRemainEta(naviInfo: NaviInfo?) {
        naviInfo?.apply {
            // With way points ahead, the ETA refers to the next way point; otherwise to the whole route
            if (naviInfo.toViaInfo?.isNotEmpty() == true) {
                // Only the first toViaInfo entry is used here.
                remainEtaLD.value = naviInfo.toViaInfo.first().distance to naviInfo.toViaInfo.first().time
            } else {
                remainEtaLD.value = naviInfo.pathRetainDistance to naviInfo.pathRetainTime
            }
        }
    }
}
