/*
 * Drives a custom navigation screen on an AMap navigation view, with two inflated panels: a normal
 * guidance panel and an intersection ("cross") panel. Only one of the two is shown at a time. Each
 * onNaviInfoUpdate caches the latest NaviInfo and turn icon, then refreshes whichever panel is
 * visible. showCross and hideCross swap the panels and repaint the new one from that cache.
 * onCreate must be forwarded before the map is used. When the map finishes loading, the companion
 * re-anchors the camera, zooms in and creates the car overlay that onLocationChange draws.
 */
package com.cytavel.vehicle.middle.amap.navi.custom

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.enums.NaviType
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.view.DriveWayView
import com.cytavel.rentcar.R
import com.cytavel.vehicle.middle.amap.navi.util.DensityUtils
import com.cytavel.vehicle.middle.amap.navi.util.DistanceFormatter
import com.cytavel.vehicle.middle.amap.navi.view.EcoDriverCarOverlay
import com.cytavel.vehicle.middle.amap.navi.view.EcoDriverNaviBaseView
import com.cytavel.vehicle.middle.amap.navi.view.NextTurnTipView
import com.cytavel.vehicle.middle.amap.navi.view.TrafficProgressBar
import com.cytavel.vehicle.middle.amap.navi.view.ZoomInIntersectionView

@Deprecated("测试用，弃用")
class EcoDriverNaviCustomView : EcoDriverNaviBaseView{

    /**
     * Root of the guidance panel. Its visibility is the switch that onNaviInfoUpdate and
     * showLaneInfo read to pick the active panel, and showCross/hideCross keep it opposite to
     * crossLayout.
     */
    private lateinit var naviLayout: ViewGroup
    private lateinit var nextRoadDistanceText: TextView //变道的距离
    private lateinit var nextRoadDistanceUnit: TextView //变道的距离单位
    private lateinit var nextRoadNameText: TextView //规划路径名称
    private lateinit var remainDistance: TextView //剩下里程
    private lateinit var remainTimeMinute: TextView
    private lateinit var remainTimeHour: TextView //有可能有
    private lateinit var remainTimeHourUnit: TextView //有可能有
    private lateinit var carSpeed: TextView//车速
    private lateinit var nextTurnTip: NextTurnTipView//规划路径锐化图标
    private lateinit var driveWayView: DriveWayView//规划路径矢量图
    private lateinit var trafficProgressBar: TrafficProgressBar//底部剩余路径路况信息

    // 变道的小图
    private lateinit var crossLayout: ViewGroup
    private lateinit var crossDistanceText: TextView
    private lateinit var crossDistanceUnit: TextView
    private lateinit var crossRoadNameText: TextView
    private lateinit var crossCarSpeed: TextView//车速
    private lateinit var crossNextTurnTip: NextTurnTipView//规划路径锐化图标
    private lateinit var crossDriveWayView: DriveWayView//规划路径矢量图
    private lateinit var zoomInIntersectionView: ZoomInIntersectionView

    /**
     * Kept so that a panel switch can repaint at once without waiting for the next update. It is
     * null until the first onNaviInfoUpdate, so an earlier switch leaves the panel text unchanged.
     */
    private var lastNaviInfo: NaviInfo? = null
    /**
     * Turn icon from the last update, shared by both panels' NextTurnTipView.
     */
    private var iconBitmap: Bitmap? = null

    /**
     * Set through setNaviArriveDestinationListener. It is invoked both on real arrival and when
     * emulated navigation ends.
     */
    private var arriveDestinationCallback: (() -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    private fun initNaviViews() {
        // Inflated with no parent and then added as a child, so it stacks on top of whatever the
        // base view already contains.
        naviLayout = LayoutInflater.from(context)
                .inflate(R.layout.ecodriver_map_custom_navi_layout, null) as ViewGroup
        addView(naviLayout)
        nextRoadDistanceText = naviLayout.findViewById(R.id.text_next_road_distance) as TextView
        nextRoadNameText = naviLayout.findViewById(R.id.text_next_road_name) as TextView
        nextTurnTip = naviLayout.findViewById(R.id.icon_next_turn_tip) as NextTurnTipView
        remainDistance = naviLayout.findViewById(R.id.remain_distance) as TextView
        remainTimeMinute = naviLayout.findViewById(R.id.remain_time_minute) as TextView
        remainTimeHour = naviLayout.findViewById(R.id.remain_time_hour) as TextView
        remainTimeHourUnit = naviLayout.findViewById(R.id.remain_time_hour_unit) as TextView

        nextRoadDistanceUnit = naviLayout.findViewById(R.id.text_next_road_distance_unit) as TextView
        driveWayView = naviLayout.findViewById(R.id.driveWayView) as DriveWayView
        trafficProgressBar = naviLayout.findViewById(R.id.trafficProgressBar) as TrafficProgressBar
        carSpeed = naviLayout.findViewById(R.id.navi_car_speed) as TextView
    }


    private fun initCrossLayout() {
        crossLayout = LayoutInflater.from(context)
                .inflate(R.layout.ecodriver_map_custom_navi_layout_corss_mode, null) as ViewGroup
        addView(crossLayout)
        // Starts hidden, so the guidance panel is the active one until the first showCross.
        crossLayout.visibility = View.INVISIBLE
        crossDistanceText = crossLayout.findViewById(R.id.text_next_road_distance_cross) as TextView
        crossRoadNameText = crossLayout.findViewById(R.id.text_next_road_name_cross) as TextView
        crossNextTurnTip = crossLayout.findViewById(R.id.icon_next_turn_tip_cross) as NextTurnTipView
        zoomInIntersectionView = crossLayout.findViewById(R.id.myZoomInIntersectionViewCross) as ZoomInIntersectionView

        crossDistanceUnit = crossLayout.findViewById(R.id.text_next_road_distance_unit_cross) as TextView
        crossDriveWayView = crossLayout.findViewById(R.id.driveWayViewCross) as DriveWayView
        crossCarSpeed = crossLayout.findViewById(R.id.navi_car_speed_cross) as TextView
    }

    override fun hideCross() {
        naviLayout.visibility = View.VISIBLE
        crossLayout.visibility = View.INVISIBLE

        // Repaints the guidance panel with cached data, since updates received during cross mode
        // went only to the cross panel.
        updateNaviPanel(lastNaviInfo)
    }

    override fun hideLaneInfo() {
        driveWayView.visibility = View.INVISIBLE
        crossDriveWayView.visibility = View.INVISIBLE
    }

    override fun onArriveDestination() {
        super.onArriveDestination()
        arriveDestinationCallback?.invoke()
    }

    override fun onCalculateRouteSuccess(ids: IntArray) {
        super.onCalculateRouteSuccess(ids)
        // Navigation starts as soon as a route is calculated. The naviByEmulator flag chooses a
        // simulated run or live GPS.
        mAMapNavi.startNavi(if (naviByEmulator) NaviType.EMULATOR else NaviType.GPS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAMapNaviView.onCreate(savedInstanceState)
        mAMapNaviView.map.uiSettings.isZoomControlsEnabled = false
        // The map-loaded work is delegated to the companion, which needs the view's width and
        // height to place the anchor.
        mAMapNaviView.map.setOnMapLoadedListener { onMapLoaded(this) }
    }

    override fun onEndEmulatorNavi() {
        super.onEndEmulatorNavi()
        arriveDestinationCallback?.invoke()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // All lateinit views are assigned here, after XML inflation. Any navigation callback that
        // arrives before this point would fail on an uninitialized property.
        initNaviViews()
        initCrossLayout()
    }

    override fun onGpsSignalWeak(isWeak: Boolean) {
        // 信号变弱/变强
    }

    override fun onLocationChange(location: AMapNaviLocation) {
        // carOverlay stays null until the map has loaded, so location fixes that arrive earlier
        // draw nothing.
        carOverlay?.draw(mAMapNaviView.map, LatLng(location.coord.latitude,
                location.coord.longitude), location.bearing);
    }

    private fun updateNaviPanel(naviInfo: NaviInfo?) {
        if (naviInfo == null) {
            return
        }

        carSpeed.text = naviInfo.currentSpeed.toString()

        // Total route length and the remaining distance together let the traffic bar show progress
        // along the coloured traffic segments.
        val length = mAMapNavi.naviPath.allLength
        val statuses = mAMapNavi.getTrafficStatuses(0, 0)

        trafficProgressBar.update(length, naviInfo.pathRetainDistance, statuses)
        nextTurnTip.setIconBitmap(iconBitmap)
        nextRoadNameText.text = naviInfo.nextRoadName
        val curDistanceInfo = DistanceFormatter.formatStep(naviInfo.curStepRetainDistance)
        nextRoadDistanceText.text = curDistanceInfo.text
        // The suffix "后" ("after") is appended to whatever unit DistanceFormatter returns for the
        // distance left on the current step.
        nextRoadDistanceUnit.text = "${curDistanceInfo.unit}后"

        // pathRetainTime is in seconds, so integer division gives whole minutes. For example, 3900
        // s gives 65 minutes.
        var remainTimeMinuteNumber = naviInfo.pathRetainTime / 60
        remainDistance.text = DensityUtils.formatRemainDistance(naviInfo.pathRetainDistance)

        // The hour fields appear only above 60 minutes. For example, 65 minutes becomes hour "1"
        // and minute "5". Exactly 3600 s stays as "60" with the hour fields hidden.
        if (remainTimeMinuteNumber > 60) {
            val remainHour = remainTimeMinuteNumber / 60
            remainTimeMinuteNumber %= 60

            remainTimeHour.visibility = View.VISIBLE
            remainTimeHourUnit.visibility = View.VISIBLE
            remainTimeHour.text = remainHour.toString()
        } else {
            remainTimeHour.visibility = View.GONE
            remainTimeHourUnit.visibility = View.GONE
        }

        remainTimeMinute.text = remainTimeMinuteNumber.toString()
    }

    /**
     * A reduced repaint for the intersection panel: it sets speed, icon, road name and step
     * distance, but no remaining trip distance, remaining time or traffic bar.
     */
    private fun updateCrossPanel(naviInfo: NaviInfo?) {
        if (naviInfo == null) {
            return
        }
        crossCarSpeed.text = naviInfo.currentSpeed.toString()

        crossNextTurnTip.setIconBitmap(iconBitmap)
        crossRoadNameText.text = naviInfo.nextRoadName
        val curDistanceInfo = DistanceFormatter.formatStep(naviInfo.curStepRetainDistance)
        crossDistanceText.text = curDistanceInfo.text
        crossDistanceUnit.text = "${curDistanceInfo.unit}后"
    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo) {
        super.onNaviInfoUpdate(naviInfo)
        lastNaviInfo = naviInfo
        iconBitmap = naviInfo.iconBitmap

        // Anything other than VISIBLE means cross mode is active, so the update goes to the cross
        // panel instead.
        when (naviLayout.visibility) {
            View.VISIBLE -> {
                updateNaviPanel(naviInfo)
            }

            else -> {
                updateCrossPanel(naviInfo)
            }
        }
    }

    fun setNaviArriveDestinationListener(callback: () -> Unit) {
        this.arriveDestinationCallback = callback
    }

    override fun showCross(aMapNaviCross: AMapNaviCross) {
        // The panels are swapped before the repaint and the bitmap load, so the data lands in the
        // panel the user can now see.
        naviLayout.visibility = View.INVISIBLE
        crossLayout.visibility = View.VISIBLE

        updateCrossPanel(lastNaviInfo)
        zoomInIntersectionView.setIntersectionBitMap(aMapNaviCross)
    }

    fun showDisplayOverview(show: Boolean) {
        // 2: 全览态, 1: 锁车态
        mAMapNaviView.setShowMode(if (show) {
            2
        } else {
            1
        });
    }

    override fun showLaneInfo(aMapLaneInfo: AMapLaneInfo) {
        super.showLaneInfo(aMapLaneInfo)
        // Lane guidance goes to the DriveWayView inside the visible panel. hideLaneInfo hides both
        // views regardless of which panel is shown.
        val dwv = if (naviLayout.visibility == View.VISIBLE) {
            driveWayView.visibility = View.VISIBLE
            driveWayView
        } else {
            crossDriveWayView.visibility = View.VISIBLE
            crossDriveWayView
        }
        dwv.loadDriveWayBitmap(aMapLaneInfo)
    }

    companion object {
        private fun setMapPointToCenter(naviView: EcoDriverNaviCustomView) {
            // Places the car anchor at the exact centre of the map view, half its width and half
            // its height.
            naviView.mAMapNaviView.map.setPointToCenter(
                naviView.mAMapNaviView.width / 2,
                (naviView.mAMapNaviView.height * 0.5).toInt()
            )
        }

        private fun onMapLoaded(naviView: EcoDriverNaviCustomView) {
            // 设置锚点坐标（显示位置）移动到中心
            Handler().postDelayed({
                setMapPointToCenter(naviView)
            }, 500)
            naviView.mAMapNaviView.map.moveCamera(CameraUpdateFactory.zoomTo(16f))

            // 设置车标
            naviView.carOverlay = EcoDriverCarOverlay(naviView.context, naviView.mAMapNaviView)
        }
    }

}
