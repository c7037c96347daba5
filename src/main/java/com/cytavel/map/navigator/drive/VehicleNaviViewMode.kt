package com.cytavel.map.navigator.drive

import androidx.lifecycle.MutableLiveData
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviInfo
import com.cytavel.map.navigator.model.HLNaviPoi

/**
 * The navigation screen's state, for its activity (or a business page around it) to observe.
 */
class VehicleNaviViewMode {
    /** True when the user closes navigation. */
    val closeNavi = MutableLiveData<Boolean>()
    val isOverview = MutableLiveData<Boolean>()
    /** 1 navigation, 2 overview. */
    val viewMode = MutableLiveData<Int>()
    /** 0 once a route is calculated. */
    val routeCalculated = MutableLiveData<Int>()
    /** Metres left. */
    val naviProgress = MutableLiveData<Int>()
    val arriveDestination = MutableLiveData<Int>()
    val naviInfo = MutableLiveData<HLNaviInfo>()
    /** 1 GPS available, 0 not. */
    val gpsStatus = MutableLiveData<Int>()
    /** 1 signal found, 0 lost. */
    val gpsSignal = MutableLiveData<Int>()
    val carLocation = MutableLiveData<HLNaviCarLocation>()
    /** What the navigator says, null for nothing. */
    val naviText = MutableLiveData<String?>()
    /** The index of the via point reached, with that via point. */
    val arrivedWaypoint = MutableLiveData<Pair<Int, HLNaviPoi?>>()
    /** HLBroadcastMode. */
    val broadcastMode = MutableLiveData<Int>()
    val ttsOpen = MutableLiveData<Boolean>()
}
