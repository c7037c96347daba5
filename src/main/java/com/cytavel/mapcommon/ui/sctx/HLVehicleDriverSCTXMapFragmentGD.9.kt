package com.cytavel.mapcommon.ui.sctx

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.sctx.SCTXNaviViewListener
import com.cytavel.bundlelibrary.common.CoroutineScopeHolder
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.mapbundle.LocationProvider
import com.cytavel.mapcommon.ui.widget.sctx.HLSCTXNaviView
import com.cytavel.mapcommon.ui.widget.sctx.VehicleCustomNaviView
import com.cytavel.mapcommon.util.DeviceUtils
import com.cytavel.mapcommon.util.MapCameraHelper
import com.cytavel.rentcar.R
import com.cytavel.vehiclemap.component.sctx.HLVehicleDriverSCTXMapFragment
import com.cytavel.vehiclemap.component.sctx.mode.DriverState

class HLVehicleDriverSCTXMapFragmentGD : HLVehicleDriverSCTXMapFragment(), AMapNaviListener,
    ParallelRoadListener, SCTXNaviViewListener {

    companion object {
        const val TAG = "HLTaxiSctxFragment"
        const val ORDER_TYPE_THREE = "3"

        /**
         * If the driver state has no mapPadding, checkInitializingFinish is not called here.
         */
        fun create(driverState: DriverState? = null): HLVehicleDriverSCTXMapFragment {
            val fm = HLVehicleDriverSCTXMapFragmentGD()
            fm.setDriverState(driverState)
            fm.driverState?.mapPadding?.let {
                fm.checkInitializingFinish(it)
            }
            return fm
        }
    }

    private var hasSpeedCamera = false
    private var ubtUtil: HLNaviUbtUtil? = null
    private var naviInfoHolder: NaviModeHolder? = null
    private var naviLocation: HLNaviLocation? = null
    private var broadcastMode = SettingsModel.getBroadcastMode()
    private var isNaviPaused = false
    private var intervalOverSpeeding = false
    private var initialized = false
    private var isRouteReady = false
    private var naviView: HLSCTXNaviView? = null
    private var customNaviView: VehicleCustomNaviView? = null
    private var naviCloseButton: ImageView? = null
    private var backButton: ImageView? = null
    private var aMapNavi: AMapNavi? = null
    private var cameraHelper: MapCameraHelper? = null
    private var orderId: String? = null
    private var routeTag: String? = null
    private val backgroundState = CoroutineScopeHolder()

    private var isNaviReady: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are looked up through this.view rather than the view parameter; all three stay
        // hidden until onViewModeChange reports mode 1.
        customNaviView = this.view?.findViewById(R.id.customNaviUi)
        naviCloseButton = this.view?.findViewById(R.id.naviClose)
        backButton = this.view?.findViewById(R.id.naviRefresh)
        customNaviView?.visibility = View.GONE
        naviCloseButton?.visibility = View.GONE
        backButton?.visibility = View.GONE

        naviView = this.view?.findViewById(R.id.sctxNaviView)
        naviView?.onCreate(savedInstanceState)
        naviView?.getMap()?.setOnMapLoadedListener(AMap.OnMapLoadedListener {
            onMapLoaded()
        })
        context?.let {
            val navRefreshLl = this.view?.findViewById<LinearLayout>(R.id.ll_navi_refresh)
            navRefreshLl?.visibility = if (isNaviReady) View.VISIBLE else View.GONE
            initialized = DeviceUtils.isEnabled(it)
        }

        bindViews()
        // The application context is used, so the navigator is not tied to this activity. Passing
        // false first turns off the SDK's built-in voice.
        aMapNavi = activity?.applicationContext?.let { getNavi(it) }
        aMapNavi?.let {
            it.setUseInnerVoice(false, true)
            it.addAMapNaviListener(this)
            it.addParallelRoadListener(this)
            Log.d(
                TAG,
                " \u6253\u8f66\u5bfc\u822a\u8bbe\u5907id " + AMapNavi.getDeviceId(activity?.applicationContext)
            )
        }

        context?.let {
            // A setup failure is only printed; view creation carries on.
            try {
                NaviCategory.setup(it.applicationContext)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Runs once the fragment is resumed and suspends while it is paused; the camera goes to
        // the last known location at zoom 12.
        lifecycleScope.launchWhenResumed {
            naviView?.run {
                val location = LocationProvider.getLastLocation(requireContext())
                // Only move the camera when both coordinates are known
                if (location == null || location.getLongitude() == 0.0 || location.getLatitude() == 0.0) {
                    return@run
                }
                map?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(location.getLatitude(), location.getLongitude()), 12f
                    )
                )
            }
        }
        sctxErrorLD.observe(viewLifecycleOwner) {
            onRouteEvent(it)
        }
        ubtUtil = HLNaviUbtUtil()
        // The holder is applied before it is stored, so naviInfoHolder only ever holds a mode that
        // has already been applied.
        val holder = NaviModeHolder().apply {
            setMode("2")
            setLabel(mapLabel())
        }
        applyNaviMode(holder)
        naviInfoHolder = holder
        addBackgroundObserver()
        ubtUtil?.ubtNaviPageEntry(orderId, naviLocation)
    }

    override fun onViewModeChange(errorCode: Int, currentMode: Int) {
        // A nonzero errorCode leaves the layout as it is. Note that mapModeLD receives the
        // opposite value: 1 for view mode 0, 0 for view mode 1.
        if (errorCode == 0) {
            when (currentMode) {
                0 -> {
                    customNaviView?.visibility = View.GONE
                    naviCloseButton?.visibility = View.GONE
                    // The back button appears only once navigation is ready.
                    backButton?.visibility = if (isNaviReady) View.VISIBLE else View.GONE
                    mapModeLD.postValue(1)
                    cameraHelper?.setCameraMode(1)
                }
                1 -> {
                    handler.removeMessages(2184)
                    customNaviView?.visibility = View.VISIBLE
                    naviCloseButton?.visibility = View.VISIBLE
                    backButton?.visibility = View.GONE
                    mapModeLD.postValue(0)
                    cameraHelper?.setCameraMode(0)
                }
            }

        }
    }

    override fun showCross(aMapNaviCross: AMapNaviCross?) {
        // A null cross is ignored and leaves the current view unchanged.
        aMapNaviCross?.also {
            customNaviView?.showCross(it)
        }
    }

    override fun showLaneInfo(aMapLaneInfo: AMapLaneInfo?) {
        // A null lane info is ignored.
        aMapLaneInfo?.also {
            customNaviView?.showLaneInfo(it)
        }
    }

    override fun showLaneInfo(laneInfos: Array<out AMapLaneInfo>?, backgroundInfo: ByteArray?, recommendedInfo: ByteArray?) {
    }

    override fun showModeCross(aMapModelCross: AMapModelCross?) {
        Log.d(TAG, " showModeCross ")
    }

    override fun updateAimlessModeCongestionInfo(congestionInfo: AimLessModeCongestionInfo?) {
    }

    override fun updateAimlessModeStatistics(stat: AimLessModeStat?) {
    }

    /**
     * Recomputed from scratch on every update; only cameras of type 0 count. The over-speed event
     * fires only when isNaviPaused flips, so repeated updates at an unchanged speed send nothing.
     */
    override fun updateCameraInfo(aMapNaviCameraInfoList: Array<out AMapNaviCameraInfo>?) {
        hasSpeedCamera = false
        aMapNaviCameraInfoList?.forEach { info ->
            if (info.getCameraType() == 0) {
                hasSpeedCamera = true
                customNaviView?.exceedTheSpeedLimit(info.getCameraSpeed())
                val now = isSpeedAbove(info.getCameraSpeed())
                if (isNaviPaused != now) {
                    isNaviPaused = now
                    ubtUtil?.ubtNaviOverSpeed(now)
                }
            }
        }
        // With no type-0 camera, Integer.MAX_VALUE is passed as the limit so no speed can exceed
        // it, and a pending over-speed state is cleared with a single false event.
        if (!hasSpeedCamera) {
            customNaviView?.exceedTheSpeedLimit(Integer.MAX_VALUE)
            if (isNaviPaused) {
                isNaviPaused = false
                ubtUtil?.ubtNaviOverSpeed(isNaviPaused)
            }
        }
    }

    override fun updateIntervalCameraInfo(
        startCameraInfo: AMapNaviCameraInfo?,
        endCameraInfo: AMapNaviCameraInfo?,
        status: Int
    ) {
        // Status 2 takes the start camera's reasonableSpeedInRemainDist as the limit; any other
        // status clears it. intervalOverSpeeding is kept apart from isNaviPaused so the two
        // sources never reset each other's state.
        when (status) {
            2 -> {
                startCameraInfo?.apply {
                    customNaviView?.exceedTheSpeedLimit(this.reasonableSpeedInRemainDist)
                    val now = isSpeedAbove(this.reasonableSpeedInRemainDist)
                    if (intervalOverSpeeding != now) {
                        intervalOverSpeeding = now
                        ubtUtil?.ubtNaviOverSpeed(now)
                    }
                }
            }

            else -> {
                customNaviView?.exceedTheSpeedLimit(Integer.MAX_VALUE)
                if (intervalOverSpeeding) {
                    intervalOverSpeeding = false
                    ubtUtil?.ubtNaviOverSpeed(false)
                }
            }
        }
    }
}
