/*
 * A base fragment for a driver-side SCTX map that holds lazily created LiveData streams for map
 * mode, load state, route status, errors, waypoints, ETA, navigation info, arrival and the
 * computed path. It also keeps a route-recalculation flag and a recalculation counter. Subclasses
 * push values through the protected getters, and outside code subscribes only through the
 * VehicleSCTXMapObserver observe methods. Each observer is bound to the lifecycleOwner passed in,
 * not to this fragment.
 */
package com.cytavel.vehiclemap.component.sctx

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMapException
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.model.AMapNaviPath
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleEtaInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleNaviInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleRouteStatusModel
import com.cytavel.vehiclemap.component.sctx.mode.WaypointInfoModel
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.launch

/**
 * No stream has an initial value, so an observer is first called only after a subclass sets one.
 * After that, a newly added observer gets the latest value at once.
 */
public abstract class HLVehicleDriverSCTXMapFragment : Fragment(), VehicleSCTXMapObserver {

    /**
     * MAX_RECALCULATE_COUNT is the starting value of autoReCalculateRouteNumber.
     */
    companion object {

        /**
         * 最大重算次数
         */
        const val MAX_RECALCULATE_COUNT = 3

    }

    /**
     * 是否正在重算路线
     */
    private var recalculating = false

    /**
     * 地图展示类型
     */
    private val mMapModeLD by lazy { MutableLiveData<Int>() }

    /**
     * 地图加载成功的标志 true -> loadComplete
     */
    private val mMapLoadedLD by lazy { MutableLiveData<Boolean>() }

    /**
     * 路线状态（偏航事件）
     */
    private val mRouteStatusLD by lazy { MutableLiveData<HLVehicleRouteStatusModel>() }

    /**
     * AMapSCTX 的错误回调
     * first -> code
     * second -> message
     */
    private val mSCTXErrorLD by lazy { MutableLiveData<Pair<Int, String>>() }

    /**
     * 站点信息
     */
    private val mWaypointInfoLD by lazy { MutableLiveData<List<WaypointInfoModel>>() }

    /**
     * 下个站点信息
     */
    private val mNextWaypointInfoLD by lazy { MutableLiveData<WaypointInfoModel>() }

    /**
     * ETA 信息
     */
    private val mEtaInfoLD by lazy { MutableLiveData<HLVehicleEtaInfoModel>() }

    /**
     * 导航信息
     */
    private val mNaviInfoLD by lazy { MutableLiveData<HLVehicleNaviInfoModel>() }

    /**
     * 到达目的地
     */
    private val mNaviArriveLD by lazy { MutableLiveData<Long>() }

    /**
     * 计算完成的路线
     */
    private val mNaviPathLD by lazy { MutableLiveData<AMapNaviPath>() }

    /**
     * 自动重算次数 初始化为 3 次
     */
    private val mAutoReCalculateRouteNumber by lazy { AtomicInteger(MAX_RECALCULATE_COUNT) }

    /**
     * 获取 [AMapNavi] 单例
     */
    fun getNavi(application: Context): AMapNavi? {
        // Returns null when getInstance throws AMapException, after printing the stack trace, so
        // callers must handle null.
        var aMapNavi: AMapNavi? = null
        try {
            aMapNavi = AMapNavi.getInstance(application)
        } catch (e: AMapException) {
            e.printStackTrace()
        }
        return aMapNavi
    }

    /**
     * Registration is launched on this fragment's lifecycleScope, so it runs on the main thread
     * that LiveData.observe needs. If this fragment is already destroyed, the scope is cancelled
     * and the observer is never added.
     */
    override fun observeMapMode(lifecycleOwner: LifecycleOwner, observer: Observer<Int>) {
        lifecycleScope.launch { mapModeLD.observe(lifecycleOwner, observer) }
    }

    override fun observeMapLoaded(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<Boolean>
    ) {
        lifecycleScope.launch { mapLoadedLD.observe(lifecycleOwner, observer) }
    }

    /**
     * Writes the same field as setRecalculatingStatus; subclasses read it back through
     * isRecalculating.
     */
    protected fun setRecalculatingFlag(flag: Boolean) {
        recalculating = flag
    }

    override fun observeRouteStatusChange(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<HLVehicleRouteStatusModel>
    ) {
        lifecycleScope.launch { routeStatusLD.observe(lifecycleOwner, observer) }
    }

    /**
     * This is the interface entry point for the flag and has the same effect as
     * setRecalculatingFlag.
     */
    override fun setRecalculatingStatus(flag: Boolean) {
        recalculating = flag
    }

    /**
     * Each error reaches observers with the code as first and the message as second.
     */
    override fun observeSCTXError(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<Pair<Int, String>>
    ) {
        lifecycleScope.launch { sctxErrorLD.observe(lifecycleOwner, observer) }
    }

    override fun observeWaypointInfo(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<List<WaypointInfoModel>>
    ) {
        lifecycleScope.launch { waypointInfoLD.observe(lifecycleOwner, observer) }
    }

    override fun observeNextWaypointInfo(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<WaypointInfoModel>
    ) {
        lifecycleScope.launch { nextWaypointInfoLD.observe(lifecycleOwner, observer) }
    }

    override fun observeEtaInfo(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<HLVehicleEtaInfoModel>
    ) {
        lifecycleScope.launch { etaInfoLD.observe(lifecycleOwner, observer) }
    }

    override fun observeNaviInfo(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<HLVehicleNaviInfoModel>
    ) {
        lifecycleScope.launch { naviInfoLD.observe(lifecycleOwner, observer) }
    }

    override fun observeNaviArrive(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<Long>
    ) {
        lifecycleScope.launch { naviArriveLD.observe(lifecycleOwner, observer) }
    }

    override fun observeNaviPath(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<AMapNaviPath>
    ) {
        lifecycleScope.launch { naviPathLD.observe(lifecycleOwner, observer) }
    }

    /**
     * These getters expose the mutable streams only to subclasses, which set or post the values
     * that reach observers.
     */
    protected val mapModeLD
        get() = mMapModeLD
    protected val mapLoadedLD
        get() = mMapLoadedLD
    protected val routeStatusLD
        get() = mRouteStatusLD
    protected val sctxErrorLD
        get() = mSCTXErrorLD
    protected val waypointInfoLD
        get() = mWaypointInfoLD
    protected val nextWaypointInfoLD
        get() = mNextWaypointInfoLD
    protected val etaInfoLD
        get() = mEtaInfoLD
    protected val naviInfoLD
        get() = mNaviInfoLD
    protected val naviArriveLD
        get() = mNaviArriveLD
    protected val naviPathLD
        get() = mNaviPathLD
    /**
     * Reflects whichever setter ran last; false until either one is called.
     */
    protected val isRecalculating
        get() = recalculating
    /**
     * Starts at 3. Because it is an AtomicInteger, a subclass can count and test in one step, e.g.
     * three decrementAndGet calls take it from 3 to 0.
     */
    protected val autoReCalculateRouteNumber
        get() = mAutoReCalculateRouteNumber

    /**
     * Does nothing here; subclasses may override it.
     */
    public open fun onSctxInit() {

    }



}
