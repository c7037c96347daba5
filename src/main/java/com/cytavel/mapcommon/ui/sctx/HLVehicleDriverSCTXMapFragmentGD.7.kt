package com.cytavel.mapcommon.ui.sctx

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus
import com.amap.sctx.DriverRouteManager
import com.amap.sctx.SCTXNaviViewListener
import com.amap.sctx.SCTXNaviViewOptions
import com.amap.sctx.SCTXRelayOrderInfo
import com.cytavel.bundlelibrary.util.StringCodec
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.enum_.HLSCTXPointType
import com.cytavel.mapcommon.model.api.order.NaviSettingModel
import com.cytavel.mapcommon.ui.widget.sctx.VehicleCustomNaviView
import com.cytavel.rentcar.R
import com.cytavel.vehicle.middle.amap.navi.config.NaviModeConstants
import com.cytavel.vehiclemap.component.sctx.HLVehicleDriverSCTXMapFragment
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehiclePaxOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.UpdateStartEntity
import com.cytavel.vehiclemap.component.ubt.MapUbt
import com.cytavel.vehiclemap.component.ubt.ubtNaviModel

class HLVehicleDriverSCTXMapFragmentGD : HLVehicleDriverSCTXMapFragment(), AMapNaviListener,
    ParallelRoadListener, SCTXNaviViewListener {

    companion object {
        const val TAG = "HLTaxiSctxFragment"
    }

    private var currentIndex = 0
    private var isViewModeLocked = false
    private var ubtUtil: HLNaviUbtUtil? = null
    private var isRouteReady = false
    private var driverRouteManager: DriverRouteManager? = null
    private var naviSettingModel: NaviSettingModel? = null
    private var customNaviView: VehicleCustomNaviView? = null
    private var isNaviStarted = false
    private var isSctxStarted = false
    private var naviStatus = 0
    private var autoZoom = false
    private var isBridgeShown = false
    private var orderInfoModel: HLVehicleOrderInfoModel? = null

    override fun onPaxOrderArrive(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        onRouteEvent(Pair(40, paxOrderInfoModel))
    }

    override fun updateStartPosition(updateStartEntity: UpdateStartEntity) {
        // A null position becomes lat/lng 0.0 and empty strings instead of being rejected. Any
        // exception is only printed. If updateOrderPoint throws, the relay info is never set.
        try {
            val orderId = updateStartEntity.orderId
            val paxOrderId = updateStartEntity.paxOrderId
            val position = HLSCTXPosition().apply {
                lat = updateStartEntity.position?.lat ?: 0.0
                lng = updateStartEntity.position?.lng ?: 0.0
                poiId = updateStartEntity.position?.poiId ?: ""
                shortAddress = updateStartEntity.position?.shortAddress ?: ""
            }
            updateOrderPoint(orderId, paxOrderId, position, HLSCTXPointType.START)
            // The relay order id goes through StringCodec.encode, while updateOrderPoint above
            // receives the raw orderId.
            driverRouteManager?.setRelayOrderInfo(
                SCTXRelayOrderInfo(
                    StringCodec.encode(updateStartEntity.orderId),
                    LatLng(
                        updateStartEntity.position?.lat ?: 0.0,
                        updateStartEntity.position?.lng ?: 0.0
                    )
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDriverArrived() {
        // Arrival has no passenger order, so an empty model is passed with the event code.
        onRouteEvent(Pair(170, HLVehiclePaxOrderInfoModel()))
        // The flag is set only after the 170 event has been dispatched, so a handler for that
        // event still sees its earlier value.
        pendingFlag.set(true)
    }

    override fun onPaxOrderStart(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        onRouteEvent(Pair(50, paxOrderInfoModel))
    }

    override fun navi() {
        // The block is suspended until the fragment is resumed and is cancelled when its lifecycle
        // is destroyed. The mode switch waits for checkInitializingFinish.
        lifecycleScope.launchWhenResumed {
            checkInitializingFinish()
            val naviView = getNaviView() ?: return@launchWhenResumed
            // This switches to mode 1 only when the view is not already in it and isMapReady() is
            // false. Otherwise the current mode is left unchanged.
            if (naviView.getCurrentViewMode() != 1 && !isMapReady()) {
                naviView.changeViewMode(1)
            }
        }
    }

    override fun onPaxOrderFinish(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        onRouteEvent(Pair(60, paxOrderInfoModel))
    }

    override fun sctx() {
        lifecycleScope.launchWhenResumed {
            checkInitializingFinish()
            val naviView = getNaviView() ?: return@launchWhenResumed
            // Unlike navi(), this switch to mode 0 does not depend on isMapReady().
            if (naviView.getCurrentViewMode() != 0) {
                naviView.changeViewMode(0)
            }
        }
    }

    override fun onPaxOrderUpdate(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        // Updates use code -1. Start, arrive and finish forward the same model with codes 50, 40
        // and 60.
        onRouteEvent(Pair(-1, paxOrderInfoModel))
    }

    fun updateUbtNaviSettings() {
        val ubtNaviModel = ubtNaviModel()
        // With a null orderInfoModel, Kotlin's toString on a null value yields the text "null",
        // which is what gets reported here.
        ubtNaviModel.orderId = orderInfoModel?.driverOrderId.toString()
        ubtNaviModel.driverId = orderInfoModel?.driverUserId.toString()
        // An unknown or null bizType reports source 0.
        ubtNaviModel.source = when (orderInfoModel?.bizType) {
            "biz_hitch" -> 1
            "biz_eco" -> 2
            "MAP_BUSINESS_TYPE_HITCH_EXPRESS" -> 3
            "MAP_BUSINESS_TYPE_TAXI" -> 4
            else -> 0
        }
        // Any angle mode other than the two listed is reported as 0, the same as HEADING_UP.
        ubtNaviModel.head = when (getNaviViewOptions().naviAngleMode) {
            SCTXNaviViewOptions.NaviAngleMode.HEADING_UP -> 0
            SCTXNaviViewOptions.NaviAngleMode.COURSE_UP -> 1
            else -> 0
        }
        ubtNaviModel.dayNight = when (getNaviViewOptions().naviViewMapMode) {
            SCTXNaviViewOptions.NaviViewMapMode.DAY_MAP -> 0
            SCTXNaviViewOptions.NaviViewMapMode.NIGHT_MAP -> 1
            SCTXNaviViewOptions.NaviViewMapMode.AUTO_MAP -> 2
            else -> 0
        }
        ubtNaviModel.strategy = naviStatus
        // If no setting model has been set, the globally configured play mode is reported.
        ubtNaviModel.broadcast =
            naviSettingModel?.broadcastMode
                ?: NaviModeConstants.getMapPlayMode()

        MapUbt.ubtNaviSettings(ubtNaviModel)
    }

    override fun showPaxPosition(hLVehiclePaxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        lifecycleScope.launchWhenResumed {
            // The fragment itself is passed in, so runShowPaxPosition can call back into this
            // instance.
            runShowPaxPosition(hLVehiclePaxOrderInfoModel, this@HLVehicleDriverSCTXMapFragmentGD)
        }
    }

    override fun onSctxInit() {
    }

    override fun hidePaxPosition(hLVehiclePaxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        lifecycleScope.launchWhenResumed {
            runHidePaxPosition(hLVehiclePaxOrderInfoModel, this@HLVehicleDriverSCTXMapFragmentGD)
        }
    }

    override fun hideCross() {
        customNaviView?.hideCross()
    }

    override fun hideLaneInfo() {
        customNaviView?.hideLaneInfo()
    }

    override fun hideModeCross() {
        customNaviView?.hideModeCross()
    }

    override fun notifyParallelRoad(p0: Int) {

    }

    // Flag 1 means the car is on the auxiliary road / under the elevated road, flag 2 on the main road / on it.
    override fun notifyParallelRoad(aMapNaviParallelRoadStatus: AMapNaviParallelRoadStatus) {
        // Both flags 0 hides both icons. If both are nonzero, parallelView shows the road icon and
        // parallelViewAbove shows the elevated icon (currentIndex 1). If only one is nonzero, that
        // icon goes in parallelView and parallelViewAbove is hidden.
        val parallelFlag = aMapNaviParallelRoadStatus.getmParallelRoadStatusFlag()
        val elevatedFlag = aMapNaviParallelRoadStatus.getmElevatedRoadStatusFlag()
        if (parallelFlag == 0 && elevatedFlag == 0) {
            currentIndex = 0
            view?.findViewById<ImageView>(R.id.parallelView)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.parallelViewAbove)?.visibility = View.GONE
        } else if (parallelFlag != 0 && elevatedFlag != 0) {
            when (parallelFlag) {
                1 -> {
                    view?.findViewById<ImageView>(R.id.parallelView)
                        ?.setImageResource(R.drawable.navi_road_switch_aux_day)
                    autoZoom = true
                    ubtUtil?.ubtNaviRoadExpose(true)
                }
                2 -> {
                    view?.findViewById<ImageView>(R.id.parallelView)
                        ?.setImageResource(R.drawable.navi_road_switch_main_day)
                    autoZoom = false
                    ubtUtil?.ubtNaviRoadExpose(false)
                }
            }
            when (elevatedFlag) {
                1 -> {
                    view?.findViewById<ImageView>(R.id.parallelViewAbove)
                        ?.setImageResource(R.drawable.navi_road_switch_under_elevated_day)
                    isBridgeShown = true
                    ubtUtil?.ubtNaviBridgeExpose(true)
                }
                2 -> {
                    view?.findViewById<ImageView>(R.id.parallelViewAbove)
                        ?.setImageResource(R.drawable.navi_road_switch_up_elevated_day)
                    isBridgeShown = false
                    ubtUtil?.ubtNaviBridgeExpose(false)
                }
            }
            currentIndex = 1
            view?.findViewById<ImageView>(R.id.parallelView)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.parallelViewAbove)?.visibility = View.VISIBLE
        } else if (parallelFlag != 0) {
            view?.findViewById<ImageView>(R.id.parallelViewAbove)?.visibility = View.GONE
            when (parallelFlag) {
                1 -> {
                    view?.findViewById<ImageView>(R.id.parallelView)
                        ?.setImageResource(R.drawable.navi_road_switch_aux_day)
                    autoZoom = true
                    ubtUtil?.ubtNaviRoadExpose(true)
                }
                2 -> {
                    view?.findViewById<ImageView>(R.id.parallelView)
                        ?.setImageResource(R.drawable.navi_road_switch_main_day)
                    autoZoom = false
                    ubtUtil?.ubtNaviRoadExpose(false)
                }
            }
            currentIndex = 1
            view?.findViewById<ImageView>(R.id.parallelView)?.visibility = View.VISIBLE
        } else if (elevatedFlag != 0) {
            view?.findViewById<ImageView>(R.id.parallelViewAbove)?.visibility = View.GONE
            when (elevatedFlag) {
                1 -> {
                    view?.findViewById<ImageView>(R.id.parallelView)
                        ?.setImageResource(R.drawable.navi_road_switch_under_elevated_day)
                    isBridgeShown = true
                    ubtUtil?.ubtNaviBridgeExpose(true)
                }
                2 -> {
                    view?.findViewById<ImageView>(R.id.parallelView)
                        ?.setImageResource(R.drawable.navi_road_switch_up_elevated_day)
                    isBridgeShown = false
                    ubtUtil?.ubtNaviBridgeExpose(false)
                }
            }
            currentIndex = 2
            view?.findViewById<ImageView>(R.id.parallelView)?.visibility = View.VISIBLE
        }
    }

}
