/*
 * A FrameLayout that, once inflated from XML, adds two child panels: a normal guidance panel and
 * an intersection close-up panel that starts hidden and is drawn above it. Callers push data into
 * it. refreshNaviInfo feeds both panels. refreshSpeed and exceedTheSpeedLimit drive the speed
 * readouts. showLaneInfo, the show/hide cross methods and hideLaneInfo switch which panel and
 * which lane view are visible. The turn icon and the last speed are held in fields shared across
 * these calls. Waypoint data set through refreshWaypointInfo only changes the icon at the next
 * refreshNaviInfo.
 */
package com.cytavel.vehiclemap.component.navi

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviInfo
import com.amap.sctx.WayPointInfo
import com.cytavel.map.navigator.model.HLLaneInfo
import com.cytavel.map.navigator.model.LaneInfo
import com.cytavel.map.navigator.widget.drivewayview.HLDriveWayView
import com.cytavel.rentcar.R
import com.cytavel.vehicle.middle.amap.navi.util.DensityUtils
import com.cytavel.vehicle.middle.amap.navi.util.DistanceFormatter
import com.cytavel.vehicle.middle.amap.navi.view.NextTurnTipView
import com.cytavel.vehicle.middle.amap.navi.view.TrafficProgressBar
import com.cytavel.vehicle.middle.amap.navi.view.ZoomInIntersectionView

class VehicleNaviCustomView : FrameLayout {

    //<editor-fold desc="private fields"?
    private var iconBitmap: Bitmap? = null

    /**
     * Only the first element is consulted, and only when the current icon type is the waypoint
     * type.
     */
    private var waypointInfoList: List<WayPointInfo>? = null

    //导航View
    private var naviView: ViewGroup? = null
    private var nextRoadDistanceText: TextView? = null //到下一个路口的距离
    private var nextRoadDistanceUnitText: TextView? = null
    private var nextRoadNameText: TextView? = null
    private var remainDistanceText: TextView? = null
    private var remainTimeHourText: TextView? = null
    private var remainTimeHourUnitText: TextView? = null
    private var remainTimeMinuteText: TextView? = null
    private var carSpeedText: TextView? = null
    private var nextTurnTipView: NextTurnTipView? = null
    private var driveWayView: HLDriveWayView? = null
    private var trafficProgressBar: TrafficProgressBar? = null
    private var remainDistanceUnitText: TextView? = null
    private var carSpeedLayout: RelativeLayout? = null
    private var carSpeedUnitText: TextView? = null

    //中心路口放大图
    private var crossView: ViewGroup? = null
    /**
     * Counterparts of the guidance panel's widgets, looked up in inflateCrossView; they stay null
     * if that layout's root is not a ViewGroup, which turns every update on them into a no-op.
     */
    private var crossNextRoadDistanceText: TextView? = null
    private var crossNextRoadDistanceUnitText: TextView? = null
    private var crossNextRoadNameText: TextView? = null
    private var crossCarSpeedText: TextView? = null
    private var crossCarSpeedUnitText: TextView? = null
    private var crossCarSpeedLayout: RelativeLayout? = null
    private var crossNextTurnTipView: NextTurnTipView? = null
    private var crossDriveWayView: HLDriveWayView? = null
    private var zoomInIntersectionView: ZoomInIntersectionView? = null

    /**
     * Starts at -1 so the first refreshSpeed, even with 0, differs and writes the text;
     * exceedTheSpeedLimit also compares against this value.
     */
    private var currentSpeed: Float = -1f

    //</editor-fold>

    private val primaryColorLazy = lazy {
        // Parsed only on the first in-limit call to exceedTheSpeedLimit, then reused from the lazy
        // cache.
        Color.parseColor("#FF0B82F1")
    }

    /**
     * No constructor adds children; the two panels are added only in onFinishInflate, which
     * Android calls when this view is inflated from XML, so a view built in code alone has all
     * widget fields null.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Falls back to the turn-tip view's own icon when there are no waypoints, the icon type is not
     * the waypoint type, or the first waypoint's type is neither 0 nor 1; e.g. waypoints [type 1]
     * with iconType 10 yields the destination drawable.
     */
    private fun resolveWaypointBitmap(waypoints: List<WayPointInfo>?, turnTipView: NextTurnTipView?,
        iconType: Int): Bitmap? {
        if (waypoints.isNullOrEmpty() || iconType != 10) { // 10 为途经点
            return turnTipView?.getBitmapByIconType(iconType)
        }

        // The else branch returns from the whole function, so iconId is only ever one of the two
        // waypoint drawables.
        val iconId =
            when (waypoints[0].type) {
                0 /*上车点*/ -> R.drawable.vehicle_map_waypoint_pickup
                1 /*目的地*/ -> R.drawable.vehicle_map_waypoint_destination
                else -> return turnTipView?.getBitmapByIconType(iconType)
            }

        // Decoded again on every refresh that reaches here; nothing caches the result.
        return BitmapFactory.decodeResource(resources, iconId)
    }

    /**
     * Inflated with attachToRoot false so the call returns the layout's own root, which is then
     * added explicitly; a non-ViewGroup root leaves naviView and every field below null.
     */
    private fun inflateNaviView() {
        naviView = LayoutInflater.from(context).inflate(R.layout.vehicle_custom_navi_view_new, this, false) as? ViewGroup
        naviView?.let { parent ->
            addView(parent)
            nextRoadDistanceText = parent.findViewById(R.id.text_next_road_distance)
            nextRoadNameText = parent.findViewById(R.id.text_next_road_name)
            nextTurnTipView = parent.findViewById(R.id.icon_next_turn_tip)
            remainDistanceText = parent.findViewById(R.id.remain_distance)
            remainTimeMinuteText = parent.findViewById(R.id.remain_time_minute)
            remainTimeHourText = parent.findViewById(R.id.remain_time_hour)
            remainTimeHourUnitText = parent.findViewById(R.id.remain_time_hour_unit)
            nextRoadDistanceUnitText = parent.findViewById(R.id.text_next_road_distance_unit)
            driveWayView = parent.findViewById(R.id.driveWayView)
            trafficProgressBar = parent.findViewById(R.id.trafficProgressBar)
            carSpeedText = parent.findViewById(R.id.navi_car_speed)
            remainDistanceUnitText = parent.findViewById(R.id.remain_distance_unit)
            carSpeedLayout = parent.findViewById(R.id.navi_car_speed_layout)
            carSpeedUnitText = parent.findViewById(R.id.navi_car_speed_unit)
        }
    }

    /**
     * Feeds total route length, remaining distance and per-segment traffic statuses to the
     * progress bar; a null path leaves the bar unchanged.
     */
    private fun updateTraffic(path: AMapNaviPath?, info: NaviInfo) {
        path ?: return
        trafficProgressBar?.update(
            path.allLength,
            info.pathRetainDistance,
            path.trafficStatuses
        )
    }

    private fun updateNaviInfo(info: NaviInfo) {
        // Relies on iconBitmap having just been set by refreshNaviInfo.
        nextTurnTipView?.iconBitmap = iconBitmap
        nextRoadNameText?.text = info.nextRoadName
        val distanceResult = DistanceFormatter.format(info.curStepRetainDistance)
        nextRoadDistanceText?.text = distanceResult.distance
        // The unit from DistanceFormatter gets 后 appended, giving a "in N units" phrasing for the
        // next manoeuvre.
        nextRoadDistanceUnitText?.text = "${distanceResult.unit}后"

        var remainDistance = info.pathRetainDistance
        var remainTime = info.pathRetainTime

        // With a via point ahead, the remaining figures describe the trip to the first via point
        // rather than to the route's end.
        val viaList = info.toViaInfo
        if (!viaList.isNullOrEmpty()) {
            remainDistance = viaList[0].distance
            remainTime = viaList[0].time
        }

        // Below 1000 the raw metre count is shown with 米; from 1000 up the value goes through
        // DensityUtils.formatKilometers with 公里, e.g. 950 → "950 米", 1500 → formatted kilometres.
        remainDistanceUnitText?.text = if (remainDistance < 1000) "米" else "公里"
        remainDistanceText?.text = if (remainDistance < 1000) remainDistance.toString() else DensityUtils.formatKilometers(
            remainDistance)

        // Seconds are integer-divided and floored at 1 minute, e.g. 30 s → 1. Above 60 minutes,
        // 3720 s → 62 → "1" hour, "2" minutes; exactly 60 minutes keeps the hour hidden and shows
        // "60".
        val minute = (remainTime / 60).coerceAtLeast(1)
        if (minute > 60) {
            remainTimeHourText?.visibility = View.VISIBLE
            remainTimeHourUnitText?.visibility = View.VISIBLE
            remainTimeHourText?.text = (minute / 60).toString()
            remainTimeMinuteText?.text = (minute % 60).toString()
        } else {
            remainTimeHourText?.visibility = View.GONE
            remainTimeHourUnitText?.visibility = View.GONE
            remainTimeMinuteText?.text = minute.toString()
        }
    }

    /**
     * Same inflate-then-add pattern as inflateNaviView; added second, so this panel sits above the
     * guidance panel, and it starts INVISIBLE so the guidance panel shows first.
     */
    private fun inflateCrossView() {
        crossView = LayoutInflater.from(context).inflate(R.layout.vehicle_custom_navi_view_corss, this, false) as? ViewGroup
        crossView?.let { parent ->
            addView(parent)
            parent.visibility = View.INVISIBLE
            crossNextRoadDistanceText = parent.findViewById(R.id.text_next_road_distance_cross)
            crossNextRoadNameText = parent.findViewById(R.id.text_next_road_name_cross)
            crossNextTurnTipView = parent.findViewById(R.id.icon_next_turn_tip_cross)
            zoomInIntersectionView = parent.findViewById(R.id.myZoomInIntersectionViewCross)
            crossNextRoadDistanceUnitText = parent.findViewById(R.id.text_next_road_distance_unit_cross)
            crossDriveWayView = parent.findViewById(R.id.driveWayViewCross)
            crossCarSpeedText = parent.findViewById(R.id.navi_car_speed_cross)
            crossCarSpeedLayout = parent.findViewById(R.id.navi_car_speed_cross_layout)
            crossCarSpeedUnitText = parent.findViewById(R.id.navi_car_speed_cross_unit)
        }
    }

    /**
     * Updates only turn, road name and step distance, with no totals or traffic; it runs on every
     * refresh even while hidden, so the panel is current when shown.
     */
    private fun updateCrossInfo(info: NaviInfo) {
        crossNextTurnTipView?.iconBitmap = iconBitmap
        crossNextRoadNameText?.text = info.nextRoadName
        val distanceResult = DistanceFormatter.format(info.curStepRetainDistance)
        crossNextRoadDistanceText?.text = distanceResult.distance
        crossNextRoadDistanceUnitText?.text = "${distanceResult.unit}后"
    }

    /**
     * The order of the two calls sets the stacking: the guidance panel below, the cross panel on
     * top.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        inflateNaviView()
        inflateCrossView()
    }

    /**
     * Uses the speed from the last refreshSpeed, truncated, and counts only a strictly greater
     * value as over the limit: 60.9 against a limit of 60 is not over. refreshSpeed never calls
     * this, so colours change only when this is called.
     */
    fun exceedTheSpeedLimit(speedLimit: Int) {
        val background: Int
        if (currentSpeed.toInt() > speedLimit) {
            crossCarSpeedText?.setTextColor(Color.RED)
            carSpeedText?.setTextColor(Color.RED)
            carSpeedUnitText?.setTextColor(Color.RED)
            crossCarSpeedUnitText?.setTextColor(Color.RED)
            background = R.drawable.vehicle_navi_exceed_speed_bg
            carSpeedLayout?.setBackgroundResource(R.drawable.vehicle_navi_exceed_speed_bg)
        } else {
            val primaryColor = primaryColorLazy.value
            crossCarSpeedText?.setTextColor(primaryColor)
            carSpeedText?.setTextColor(primaryColor)
            carSpeedUnitText?.setTextColor(primaryColor)
            crossCarSpeedUnitText?.setTextColor(primaryColor)
            background = R.drawable.eco_driver_navi_speed_bg
            carSpeedLayout?.setBackgroundResource(R.drawable.eco_driver_navi_speed_bg)
        }
        // The cross panel's background follows the branch through the local variable, while the
        // guidance layout's background is set inside each branch.
        crossCarSpeedLayout?.setBackgroundResource(background)
    }

    /**
     * Restores the guidance panel, hides the close-up and has the zoom-in view release its image
     * resources; hideModeCross has the same effect.
     */
    fun hideCross() {
        naviView?.visibility = View.VISIBLE
        crossView?.visibility = View.INVISIBLE
        zoomInIntersectionView?.recycleResource()
    }

    /**
     * Hides both lane views; showCross and showModeCross call this so lane hints from the previous
     * panel do not linger.
     */
    fun hideLaneInfo() {
        driveWayView?.visibility = View.INVISIBLE
        crossDriveWayView?.visibility = View.INVISIBLE
    }

    fun hideModeCross() {
        crossView?.visibility = View.INVISIBLE
        naviView?.visibility = View.VISIBLE
        zoomInIntersectionView?.recycleResource()
    }

    /**
     * 更新导航信息
     */
    fun refreshNaviInfo(naviInfo: NaviInfo, naviPath: AMapNaviPath) {
        // Must run before the two update calls, since both read iconBitmap; the tip view passed in
        // is always the guidance panel's.
        iconBitmap = resolveWaypointBitmap(waypointInfoList, nextTurnTipView, naviInfo.iconType)

        updateTraffic(naviPath, naviInfo)
        updateNaviInfo(naviInfo)
        updateCrossInfo(naviInfo)
    }

    /**
     * 更新时速
     */
    fun refreshSpeed(speed: Float) {
        // Exact float equality skips redundant updates; the text shows the truncated value, so
        // 59.9 displays "59".
        if (currentSpeed == speed) {
            return
        }
        currentSpeed = speed
        val speedText = speed.toInt().toString()
        crossCarSpeedText?.text = speedText
        carSpeedText?.text = speedText
    }

    fun refreshWaypointInfo(carpoolWaypointInfoList: List<WayPointInfo>?) {
        // Stores the list reference; null or empty means default turn icons from the next refresh.
        waypointInfoList = carpoolWaypointInfoList
    }

    /**
     * 显示中心路口放大图
     */
    fun showCross(aMapNaviCross: AMapNaviCross) {
        naviView?.visibility = View.INVISIBLE
        crossView?.visibility = View.VISIBLE

        // After this, a showLaneInfo call while the close-up is showing targets crossDriveWayView.
        hideLaneInfo()

        // Receives the SDK cross object itself; showModeCross instead passes a ready bitmap
        // through setBitMap.
        zoomInIntersectionView?.setIntersectionBitMap(aMapNaviCross)
    }

    /**
     * 显示车道信息
     */
    fun showLaneInfo(aMapLaneInfo: AMapLaneInfo) {
        // Copies the SDK lane fields into LaneInfo and wraps it in HLLaneInfo for the drive-way
        // views.
        val laneInfo = LaneInfo()
        laneInfo.backLane = aMapLaneInfo.backgroundLane
        laneInfo.frontLane = aMapLaneInfo.frontLane
        laneInfo.laneCount = aMapLaneInfo.laneCount
        val hwLaneInfo = HLLaneInfo(laneInfo)

        // The target view is picked by which panel is visible; if naviView is null its visibility
        // is null, so the cross lane view is used.
        if (naviView?.visibility == VISIBLE) {
            driveWayView?.visibility = View.VISIBLE
            driveWayView?.loadDriveWayBitmap(hwLaneInfo)
        } else {
            crossDriveWayView?.visibility = View.VISIBLE
            crossDriveWayView?.loadDriveWayBitmap(hwLaneInfo)
        }
    }

    fun showModeCross(modeCrossBitmap: Bitmap) {
        naviView?.visibility = View.INVISIBLE
        crossView?.visibility = View.VISIBLE

        hideLaneInfo()

        zoomInIntersectionView?.setBitMap(modeCrossBitmap)
    }
}
