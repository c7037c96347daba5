/*
 * Drives a navigation guidance overlay made of two panels stacked in this FrameLayout: a main
 * panel with speed, next turn, remaining distance and time and a traffic progress bar, and a
 * junction panel with an enlarged intersection image. Both panels are built in onFinishInflate, so
 * the methods that touch them need that to have run first. onNaviInfoUpdate caches the latest
 * NaviInfo and turn icon, then refreshes only the panel that is visible. showCross and
 * showModeCross switch to the junction panel; the hide methods switch back and redraw the main
 * panel from the cached info. Arrival and the end of emulated navigation go to the callback set by
 * setNaviArriveDestinationListener.
 */
package com.cytavel.vehicle.middle.amap.navi.custom

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.view.DriveWayView
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.rentcar.R
import com.cytavel.vehicle.middle.amap.navi.util.DensityUtils
import com.cytavel.vehicle.middle.amap.navi.util.DistanceFormatter
import com.cytavel.vehicle.middle.amap.navi.view.NextTurnTipView
import com.cytavel.vehicle.middle.amap.navi.view.TrafficProgressBar
import com.cytavel.vehicle.middle.amap.navi.view.ZoomInIntersectionView

/**
 * Which panel is current is read from mainLayout's visibility rather than from a separate flag, so
 * the two panels must always be kept in opposite visibility states.
 */
class EcoDriverSCTXCustomView : FrameLayout {

    /**
     * 主界面
     */
    private lateinit var mainLayout: android.view.ViewGroup

    /**
     * 主界面下一道路距离
     */
    private lateinit var nextRoadDistanceView: TextView

    /**
     * 主界面下一道路距离单位
     */
    private lateinit var nextRoadDistanceUnitView: TextView

    /**
     * 主界面下一道路名称
     */
    private lateinit var nextRoadNameView: TextView

    /**
     * 主界面剩余距离
     */
    private lateinit var remainDistanceView: TextView

    /**
     * 主界面剩余时间 分钟
     */
    private lateinit var remainMinuteView: TextView

    /**
     * 主界面剩余时间 小时
     */
    private lateinit var remainHourView: TextView

    /**
     * 主界面剩余时间单位 小时
     */
    private lateinit var remainHourUnitView: TextView

    /**
     * 主界面当前速度
     */
    private lateinit var carSpeedView: TextView

    /**
     * 主界面下一步指示
     */
    private lateinit var nextTurnTipView: NextTurnTipView

    /**
     * 车道线
     */
    private lateinit var driveWayView: DriveWayView

    /**
     * 进度条
     */
    private lateinit var trafficProgressBar: TrafficProgressBar

    /**
     * ======================================================================================
     *
     * 路口放大图
     */
    private lateinit var crossLayout: android.view.ViewGroup

    /**
     * 路口放大图 距离路口
     */
    private lateinit var crossDistanceView: TextView

    /**
     * 路口放大图 距离路口 单位
     */
    private lateinit var crossDistanceUnitView: TextView

    /**
     * 路口放大图 下一条道路
     */
    private lateinit var crossRoadNameView: TextView

    /**
     * 路口放大图 车速
     */
    private lateinit var crossCarSpeedView: TextView

    /**
     * 路口放大图 下一步方向指示
     */
    private lateinit var crossNextTurnTipView: NextTurnTipView

    /**
     * 路口放大图 车道线
     */
    private lateinit var crossDriveWayView: DriveWayView

    /**
     * 路口放大图 实景图
     */
    private var zoomInIntersectionView: ZoomInIntersectionView? = null

    /**
     * 当前导航信息
     */
    private var naviInfo: NaviInfo? = null

    /**
     * 当前导航 路线图标
     */
    private var turnIconBitmap: Bitmap? = null

    /**
     * 到达目的地的回调
     */
    private var arriveDestinationCallback: (() -> Unit)? = null

    /**
     * The constructors only pass through to FrameLayout; the child views are inflated in
     * onFinishInflate, which the framework calls after inflating this view from XML.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: android.util.AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: android.util.AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: android.util.AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * 加载主界面
     */
    private fun initMainLayout() {
        // Inflated with a null parent, so the root's own layout attributes are ignored; addView
        // then gives it FrameLayout's default match-parent params, so it fills this view.
        mainLayout = LayoutInflater.from(context).inflate(R.layout.ecodriver_map_custom_navi_layout, null) as android.view.ViewGroup
        addView(mainLayout)
        nextRoadDistanceView = mainLayout.findViewById(R.id.text_next_road_distance)
        nextRoadNameView = mainLayout.findViewById(R.id.text_next_road_name)
        nextTurnTipView = mainLayout.findViewById(R.id.icon_next_turn_tip)
        remainDistanceView = mainLayout.findViewById(R.id.remain_distance)
        remainMinuteView = mainLayout.findViewById(R.id.remain_time_minute)
        remainHourView = mainLayout.findViewById(R.id.remain_time_hour)
        remainHourUnitView = mainLayout.findViewById(R.id.remain_time_hour_unit)
        nextRoadDistanceUnitView = mainLayout.findViewById(R.id.text_next_road_distance_unit)
        driveWayView = mainLayout.findViewById(R.id.driveWayView)
        trafficProgressBar = mainLayout.findViewById(R.id.trafficProgressBar)
        carSpeedView = mainLayout.findViewById(R.id.navi_car_speed)
    }

    /**
     * 更新路口放大图信息
     */
    private fun updateCrossInfo(naviInfo: NaviInfo?) {
        // showCross can run before any NaviInfo has arrived, since it passes the cached field; in
        // that case the junction texts keep their previous values.
        if (naviInfo == null) {
            return
        }
        // The raw speed is shown here, while updateMainInfo clamps negative values to 0.
        crossCarSpeedView.text = "${naviInfo.currentSpeed}"
        crossNextTurnTipView.setIconBitmap(turnIconBitmap)
        crossRoadNameView.text = naviInfo.nextRoadName
        DistanceFormatter.format(naviInfo.curStepRetainDistance).let {
            crossDistanceView.text = it.text
            // The suffix 后 is added to whatever unit DistanceFormatter returns, so the text reads
            // as "in <distance>".
            crossDistanceUnitView.text = it.unit + "后"
        }
    }

    /**
     * 更新主界面状态
     */
    private fun updateMainInfo(naviInfo: NaviInfo?, aMapNavi: AMapNavi) {
        if (naviInfo == null) {
            return
        }
        // 设置当前导航速度，负值按 0 显示
        val speed =  if (naviInfo.currentSpeed > 0) naviInfo.currentSpeed else 0
        carSpeedView.text = "$speed"

        // The path is read from AMapNavi on every update, so the total length follows the current
        // route after a recalculation.
        val path = aMapNavi.naviPath

        val allLength = path.allLength
        val trafficStatuses = aMapNavi.getTrafficStatuses(0, 0)
        // The bar gets the whole route length, the distance still to go and the traffic statuses,
        // from which it draws progress and congestion.
        trafficProgressBar.update(allLength, naviInfo.pathRetainDistance, trafficStatuses)
        nextTurnTipView.setIconBitmap(turnIconBitmap)
        nextRoadNameView.text = naviInfo.nextRoadName
        DistanceFormatter.format(naviInfo.curStepRetainDistance).let {
            nextRoadDistanceView.text = it.text
            nextRoadDistanceUnitView.text = it.unit + "后"
        }

        // Integer division truncates: 3725 s gives 62 minutes, and the leftover 5 s are dropped.
        var remainMinute = (naviInfo.pathRetainTime / 60)
        // Below 1000 m the raw metres are shown, so 999 gives "999" 米. From 1000 m up,
        // formatDistance and 公里 are used.
        val remainDistance = if (naviInfo.pathRetainDistance < 1000) {
            // The unit view is not cached in a field; it is looked up by id on each update.
            this.findViewById<TextView>(R.id.remain_distance_unit).text = "米"
            naviInfo.pathRetainDistance.toString()
        } else {
            this.findViewById<TextView>(R.id.remain_distance_unit).text = "公里"
            DensityUtils.formatDistance(naviInfo.pathRetainDistance)
        }
        remainDistanceView.text = remainDistance

        // 超过一个小时
        if (remainMinute > 60) {
            remainHourView.visibility = View.VISIBLE
            remainHourUnitView.visibility = View.VISIBLE
            val hour = remainMinute / 60
            remainHourView.text = "$hour"
            remainMinute %= 60
        } else {
            remainHourView.visibility = View.GONE
            remainHourUnitView.visibility = View.GONE
        }
        remainMinuteView.text = "$remainMinute"
    }

    /**
     * 加载路口放大图界面
     */
    private fun initCrossLayout() {
        crossLayout =
            LayoutInflater.from(context).inflate(R.layout.ecodriver_map_custom_navi_layout_corss_mode, null) as android.view.ViewGroup
        addView(crossLayout)
        crossLayout.visibility = View.INVISIBLE
        crossDistanceView = crossLayout.findViewById(R.id.text_next_road_distance_cross)
        crossRoadNameView = crossLayout.findViewById(R.id.text_next_road_name_cross)
        crossNextTurnTipView = crossLayout.findViewById(R.id.icon_next_turn_tip_cross)
        zoomInIntersectionView = crossLayout.findViewById(R.id.myZoomInIntersectionViewCross)
        crossDistanceUnitView = crossLayout.findViewById(R.id.text_next_road_distance_unit_cross)
        crossDriveWayView = crossLayout.findViewById(R.id.driveWayViewCross)
        crossCarSpeedView = crossLayout.findViewById(R.id.navi_car_speed_cross)
    }

    /**
     * 隐藏路口放大图界面
     */
    fun hideCross(aMapNavi: AMapNavi) {
        // While the junction panel was showing, onNaviInfoUpdate only refreshed that panel, so the
        // main panel is redrawn here from the cached info to replace stale values.
        mainLayout.visibility = View.VISIBLE
        crossLayout.visibility = View.INVISIBLE
        // The ?. call skips recycling when the intersection view lookup returned null.
        zoomInIntersectionView?.recycleResource()
        updateMainInfo(naviInfo, aMapNavi)
    }

    /**
     * 隐藏车道线
     */
    fun hideLaneInfo() {
        // Both lane views are hidden whichever panel is visible; showLaneInfo later shows only the
        // one that belongs to the visible panel.
        driveWayView.visibility = View.INVISIBLE
        crossDriveWayView.visibility = View.INVISIBLE
    }

    /**
     * 隐藏路口模型放大图界面
     */
    fun hideModeCross(aMapNavi: AMapNavi) {
        // Leaving model-junction mode follows the same steps as hideCross: restore the main panel,
        // release the intersection view's resources, then redraw from the cached info.
        mainLayout.visibility = View.VISIBLE
        crossLayout.visibility = View.INVISIBLE
        zoomInIntersectionView?.recycleResource()
        updateMainInfo(naviInfo, aMapNavi)
    }

    fun onArriveDestination() {
        // Does nothing until setNaviArriveDestinationListener has been called.
        arriveDestinationCallback?.invoke()
    }

    fun onCalculateRouteSuccess(ids: IntArray) {

    }

    fun onEndEmulatorNavi() {
        // The end of emulated navigation is reported to the listener in the same way as a real
        // arrival.
        onArriveDestination()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The main panel is added first and the junction panel second, so the junction panel is
        // drawn above it; both are added after any children declared in XML.
        initMainLayout()
        initCrossLayout()
    }

    fun onLocationChange(location: AMapNaviLocation) {

    }

    fun onNaviInfoUpdate(naviInfo: NaviInfo, aMapNavi: AMapNavi) {
        AppLogger.log(
            "NaviIconDebug",
            "currentCrossBitmap 值 $naviInfo} --->${naviInfo.iconType}"
        )
        // The info is cached so that showCross, showModeCross and the hide methods can redraw a
        // panel without waiting for the next update.
        this.naviInfo = naviInfo
        // The icon is worked out even when the junction panel is showing, because both panels read
        // turnIconBitmap.
        turnIconBitmap = nextTurnTipView.getBitmapByIconType(naviInfo.iconType)

        AppLogger.log("NaviIconDebug", "iconType --->${naviInfo.iconType}")
        // Only the visible panel is updated; the hidden one is refreshed when the panels are
        // switched.
        if (mainLayout.visibility == View.VISIBLE) {
            AppLogger.log("NaviIconDebug", "if")
            updateMainInfo(naviInfo, aMapNavi)
        } else {
            AppLogger.log("NaviIconDebug", "else")
            updateCrossInfo(naviInfo)
        }
    }

    fun setNaviArriveDestinationListener(callback : ()->Unit) {
        // Only one listener is kept; each call replaces the earlier callback.
        arriveDestinationCallback = callback
    }

    fun showCross(aMapNaviCross: AMapNaviCross) {
        mainLayout.visibility = View.INVISIBLE
        crossLayout.visibility = View.VISIBLE
        // The junction panel is filled from the last cached NaviInfo, so it shows data right away
        // rather than after the next update.
        updateCrossInfo(naviInfo)
        // Lanes are cleared on entering junction mode; with mainLayout now invisible, the next
        // showLaneInfo call draws into the junction panel's lane view.
        hideLaneInfo()
        zoomInIntersectionView!!.setIntersectionBitMap(aMapNaviCross)
    }

    fun showDisplayOverview(show: Boolean) {
    }

    fun showLaneInfo(aMapLaneInfo: AMapLaneInfo) {
        // The target lane view is picked from the panel that is visible at the moment of the call,
        // and that view is made visible again.
        if (mainLayout.visibility == View.VISIBLE) {
            driveWayView.visibility = View.VISIBLE
            driveWayView.loadDriveWayBitmap(aMapLaneInfo)
        } else {
            crossDriveWayView.visibility = View.VISIBLE
            crossDriveWayView.loadDriveWayBitmap(aMapLaneInfo)
        }
    }

    fun showModeCross(bitmap: Bitmap) {
        mainLayout.visibility = View.INVISIBLE
        crossLayout.visibility = View.VISIBLE
        updateCrossInfo(naviInfo)
        hideLaneInfo()
        // Works like showCross, but the caller supplies the image as a ready bitmap instead of an
        // AMapNaviCross.
        zoomInIntersectionView!!.setBitMap(bitmap)
    }
}
