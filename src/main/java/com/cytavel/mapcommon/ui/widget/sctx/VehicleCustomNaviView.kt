/*
 * A FrameLayout that shows turn-by-turn guidance in one of two panels stacked inside it: a normal
 * panel and an intersection ("cross") panel, both inflated in onFinishInflate, with the cross
 * panel starting invisible. refreshNaviInfo computes one turn icon into mCurrentCrossBitmap, then
 * writes it and the step distances into both panels, and the remaining figures into the normal
 * panel. showCross/showModeCross and hideCross/hideModeCross swap which panel is visible.
 * showLaneInfo draws into whichever panel is visible when it is called. State set by callers (the
 * waypoint list, the arrived flag, lastSpeed) is only read on the next refresh or speed-limit
 * check, so refreshSpeed should come before exceedTheSpeedLimit.
 */
package com.cytavel.mapcommon.ui.widget.sctx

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
import com.cytavel.vehicle.middle.amap.navi.view.ZoomInIntersectionView
import kotlin.ranges.coerceAtLeast

/**
 * 自定义导航View
 */
class VehicleCustomNaviView : FrameLayout {

    /**
     * The constructors only delegate to FrameLayout. The view fields are filled in
     * onFinishInflate, so a view built in code rather than from XML keeps every field null, and
     * each update is skipped through the ?. calls.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * The turn icon is rebuilt on each refreshNaviInfo and shared by both panels' turn views. It
     * can be null when no bitmap is found for the icon type or mNextTurnTipView is null.
     */
    private var mCurrentCrossBitmap: Bitmap? = null

    private var mNextTurnTipView: NextTurnTipView? = null                // 转向图标
    private var mGroupNormal: ViewGroup? = null                         // 普通组
    private var mTextNextRoadName: TextView? = null                      // 下一个路口名称
    private var mTextNextRoadDistance: TextView? = null                  // 下一个路口距离
    private var mTextNextDistanceUnit: TextView? = null                  // 下一个路口单位

    private var mTextRemainDistance: TextView? = null                    // 剩余距离
    private var mTextRemainTimeHour: TextView? = null                    // 剩余时间，小时
    private var mRemainDistanceUnit: TextView? = null                    // 剩余距离，单位
    private var mTextRemainTimeHourUnit: TextView? = null                // 剩余时间，小时,单位
    private var mTextRemainTimeMinute: TextView? = null                  // 剩余时间，分钟

    private var mDriveWayView: HLDriveWayView? = null                    // 车道线

    private var mGroupCross: ViewGroup? = null                          // cross组
    private var mTextNextRoadNameCross: TextView? = null                 // cross下一个路口名称
    private var mTextNextRoadDistanceCross: TextView? = null             // cross下一个路口距离
    private var mNextTurnTipViewCross: NextTurnTipView? = null           // cross转向提示

    private var mZoomInIntersectionViewCross: ZoomInIntersectionView? = null    // 路口放大图View
    private var mTextNextDistanceUnitCross: TextView? = null             // 下一个路口单位

    private var mDriveWayViewCross: HLDriveWayView? = null               // 车道线

    private var mTrafficProgressBar: HLTrafficProgressBar? = null           // 交通进度条

    private var mLayoutCarSpeed : RelativeLayout? = null
    private var mTextCarSpeed: TextView? = null
    private var mUnitCarSpeed:TextView? = null
    private var mTextCarSpeedCross: TextView? = null
    private var mUnitCarSpeedCross : TextView?= null

    private var mLayoutCarSpeedCross : RelativeLayout? = null

    /**
     * The -1 start value means the first refreshSpeed with any other value writes the text. Before
     * any refreshSpeed call, exceedTheSpeedLimit compares -1, so any non-negative limit gives the
     * normal styling.
     */
    private var lastSpeed = -1f

    /**
     * When true, waypoint icons replace the turn icon for every icon type, and the cross refresh
     * blanks the remaining distance and time with "--".
     */
    private var isArrivedWaypoint = false
    private var mCarpoolWaypointInfoList: List<WayPointInfo>? = null

    /**
     * This is the normal speed text colour, restored whenever the speed is not over the limit.
     */
    private val mColorFF0B82F1 by lazy {
        Color.parseColor("#FF0B82F1")
    }

    /**
     * The waypoint branch is taken only when the list is non-empty and either iconType is 10 or a
     * waypoint has been reached. Example: one waypoint of type 1 with iconType 2, not arrived,
     * gives the regular icon for 2. The same list with iconType 10 gives the destination drawable.
     * Otherwise types 0 and 1 use the default drawable and other types ask the turn view.
     */
    private fun calculateCrossBitmap(list: List<WayPointInfo>?, nextTurnTipView: NextTurnTipView?, iconType: Int): Bitmap? {
        return when {
            list.isNullOrEmpty() || (iconType != 10 && !isArrivedWaypoint) -> {
                when (iconType) {
                    0, 1 -> BitmapFactory.decodeResource(resources, R.drawable.navi_default_next_turn)
                    else -> nextTurnTipView?.getBitmapByIconType(iconType)
                }
            }
            else -> {
                when (list[0].type) {
                    0 -> BitmapFactory.decodeResource(resources, R.drawable.hl_vehicle_map_waypoint_pickup)
                    1 -> BitmapFactory.decodeResource(resources, R.drawable.hl_vehicle_map_waypoint_destination)
                    else -> nextTurnTipView?.getBitmapByIconType(iconType)
                }
            }
        }
    }

    /**
     * 刷新导航数据
     */
    fun refreshNaviInfo(naviInfo: NaviInfo, naviPath: AMapNaviPath) {
        // The icon has to be computed first, because both panel refreshes read
        // mCurrentCrossBitmap.
        mCurrentCrossBitmap = calculateCrossBitmap(mCarpoolWaypointInfoList, mNextTurnTipView, naviInfo.iconType)
        refreshTrafficStatuses(naviPath, naviInfo)
        refreshNormalNaviInfo(naviInfo)
        // This call runs last, so its "--" overwrite of the remaining figures wins over the values
        // just written when a waypoint has been reached.
        refreshCrossNaviInfo(naviInfo)
    }

    fun refreshSpeed(speed : Float) {
        // Exact float equality skips unchanged readings. 50.4 followed by 50.6 is still rewritten,
        // although both display "50".
        if (lastSpeed == speed) {
            return
        }
        lastSpeed = speed

        // toInt truncates toward zero, so 59.9 is shown as "59".
        val speedInt = speed.toInt().toString()

        mTextCarSpeedCross?.text = speedInt
        mTextCarSpeed?.text = speedInt
    }

    fun exceedTheSpeedLimit(speedLimit: Int): Boolean {
        // The truncated speed must be strictly above the limit. With a limit of 60, 60.9 gives 60
        // > 60, which is false (normal style), while 61.0 turns red. Both panels are restyled
        // whatever their visibility, and the return value tells the caller which case applied.
        return if(lastSpeed.toInt() > speedLimit){
            mTextCarSpeedCross?.setTextColor(Color.RED)
            mTextCarSpeed?.setTextColor(Color.RED)
            mUnitCarSpeed?.setTextColor(Color.RED)
            mUnitCarSpeedCross?.setTextColor(Color.RED)
            mLayoutCarSpeed?.setBackgroundResource(R.drawable.hl_vehicle_navi_exceed_speed_bg)
            mLayoutCarSpeedCross?.setBackgroundResource(R.drawable.hl_vehicle_navi_exceed_speed_bg)
            true
        }else {
            mTextCarSpeedCross?.setTextColor(mColorFF0B82F1)
            mTextCarSpeed?.setTextColor(mColorFF0B82F1)
            mUnitCarSpeed?.setTextColor(mColorFF0B82F1)
            mUnitCarSpeedCross?.setTextColor(mColorFF0B82F1)
            mLayoutCarSpeed?.setBackgroundResource(R.drawable.eco_driver_navi_speed_bg)
            mLayoutCarSpeedCross?.setBackgroundResource(R.drawable.eco_driver_navi_speed_bg)
            false
        }
    }

    /**
     * 刷新交通信息条
     */
    private fun refreshTrafficStatuses(aMapNaviPath: AMapNaviPath?, naviInfo: NaviInfo) {
        // A null path leaves the traffic bar untouched.
        aMapNaviPath?.apply {
            // The bar gets the total path length, the remaining distance and the traffic statuses.
            // The car cursor is then placed at that same remaining distance.
            mTrafficProgressBar?.update(allLength, naviInfo.pathRetainDistance, trafficStatuses)
            mTrafficProgressBar?.setCursorPos(naviInfo.pathRetainDistance)  // 设置小车位置
        }
    }

    /**
     * 刷新普通导航信息界面
     */
    private fun refreshNormalNaviInfo(naviInfo: NaviInfo) {
        mNextTurnTipView?.setIconBitmap(mCurrentCrossBitmap)

        mTextNextRoadName?.text = naviInfo.nextRoadName     // Name

        val curStepDistance = DistanceFormatter.format(naviInfo.curStepRetainDistance)
        mTextNextRoadDistance?.text = curStepDistance.text  // next road distance
        mTextNextDistanceUnit?.text = "${curStepDistance.unit}后"    // next road distance unit

        var totalDistance = naviInfo.pathRetainDistance     // 总距离
        var totalTime = naviInfo.pathRetainTime             // 总时间

        // A non-empty via list makes the first entry's distance and time replace the whole-path
        // totals, so the panel counts down to the next via point. A null or empty list keeps the
        // path totals.
        naviInfo.toViaInfo?.apply {
            if (isNotEmpty()) {
                totalDistance = this[0].distance
                totalTime = this[0].time
            }
        }

        // Values under 1000 are shown as an integer with "米". From 1000 up, DensityUtils.format is
        // used with "公里". For example, 850 shows "850" 米.
        mRemainDistanceUnit?.text =  if (totalDistance < 1000) "米" else "公里"
        mTextRemainDistance?.text = if (totalDistance < 1000) totalDistance.toString() else DensityUtils.format(totalDistance) // 剩余距离
        // 展示总的时间，分钟为单位
        var timeInMinuteInt = (totalTime / 60).coerceAtLeast(1)
        // Hours appear only above 60 minutes. 60 shows "60" minutes with the hour views gone, and
        // 125 shows 2 hours and 5 minutes. The hour views are toggled on every refresh.
        if (timeInMinuteInt > 60) {
            mTextRemainTimeHour?.visibility = View.VISIBLE
            mTextRemainTimeHourUnit?.visibility = View.VISIBLE
            mTextRemainTimeHour?.text = (timeInMinuteInt / 60).toString()
            mTextRemainTimeMinute?.text = (timeInMinuteInt % 60).toString()
        } else {
            mTextRemainTimeHour?.visibility = View.GONE
            mTextRemainTimeHourUnit?.visibility = View.GONE
            mTextRemainTimeMinute?.text = timeInMinuteInt.toString()
        }
    }

    /**
     * 刷新路口放大图View
     */
    private fun refreshCrossNaviInfo(naviInfo: NaviInfo) {

        // The cross panel uses the same shared icon and the same distance formatting as the normal
        // panel.
        mNextTurnTipViewCross?.setIconBitmap(mCurrentCrossBitmap)

        mTextNextRoadNameCross?.text = naviInfo.nextRoadName

        // 距离
        val curStepDistance = DistanceFormatter.format(naviInfo.curStepRetainDistance)
        mTextNextRoadDistanceCross?.text = curStepDistance.text
        mTextNextDistanceUnitCross?.text = "${curStepDistance.unit}后"

        // The fields written here belong to the normal panel. Hour visibility is left as
        // refreshNormalNaviInfo set it.
        if (isArrivedWaypoint) {
            mTextRemainDistance?.text = "--"
            mTextRemainTimeHour?.text = "--"
            mTextRemainTimeMinute?.text = "--"
        }
    }

    /**
     * 初始化普通导航信息界面
     */
    private fun initNormalGroup() {
        // The layout is inflated with attachToRoot false and added explicitly. If the root is not
        // a ViewGroup, as? yields null and every normal-panel field stays null. Added first, this
        // panel lies beneath the cross panel.
        mGroupNormal = LayoutInflater.from(context).inflate(R.layout.layout_custom_navi_ui, this, false) as? ViewGroup
        mGroupNormal?.let {
            addView(it)

            mTextNextRoadDistance = it.findViewById(R.id.text_next_road_distance) // 距离

            mTextNextRoadName = it.findViewById(R.id.text_next_road_name)

            mNextTurnTipView = it.findViewById(R.id.icon_next_turn_tip) // 引导图标

            mTextRemainDistance = it.findViewById(R.id.remain_distance)

            mTextRemainTimeMinute = it.findViewById(R.id.remain_time_minute) // 到达剩余时间

            mTextRemainTimeHour = it.findViewById(R.id.remain_time_hour)

            mTextRemainTimeHourUnit = it.findViewById(R.id.remain_time_hour_unit)

            mTextNextDistanceUnit = it.findViewById(R.id.text_next_road_distance_unit)

            mDriveWayView = it.findViewById(R.id.driveWayView) // 车道线

            mTrafficProgressBar = it.findViewById(R.id.trafficProgressBar) // 交通进度条


            mTextCarSpeed = it.findViewById(R.id.navi_car_speed) // 车速
            mRemainDistanceUnit = it.findViewById(R.id.remain_distance_unit)
            mLayoutCarSpeed = it.findViewById(R.id.navi_car_speed_layout)
            mUnitCarSpeed = it.findViewById(R.id.navi_car_speed_unit)
        }
    }

    /**
     * 初始化路口放大图
     */
    private fun initCrossGroup() {
        val layoutInflater = LayoutInflater.from(context)
        // Added second, the cross panel draws above the normal panel. INVISIBLE rather than GONE
        // keeps it in layout while hidden.
        mGroupCross = layoutInflater.inflate(R.layout.layout_custom_navi_corss_ui, this, false) as? ViewGroup
        mGroupCross?.let {
            addView(it)

            it.visibility = View.INVISIBLE

            mTextNextRoadDistanceCross = it.findViewById(R.id.text_next_road_distance_cross) // 距离

            mTextNextRoadNameCross = it.findViewById(R.id.text_next_road_name_cross)  // cross Name

            mNextTurnTipViewCross = it.findViewById(R.id.icon_next_turn_tip_cross) // 引导图标

            mZoomInIntersectionViewCross = it.findViewById(R.id.myZoomInIntersectionViewCross) // 路口放大

            mTextNextDistanceUnitCross = it.findViewById(R.id.text_next_road_distance_unit_cross)

            mDriveWayViewCross = it.findViewById(R.id.driveWayViewCross) // 车道线

            mTextCarSpeedCross = it.findViewById(R.id.navi_car_speed_cross) // 车速
            mLayoutCarSpeedCross = it.findViewById(R.id.navi_car_speed_cross_layout)
            mUnitCarSpeedCross = it.findViewById(R.id.navi_car_speed_cross_unit)
        }
    }

    /**
     * 显示路口放大图
     */
    fun showCross(aMapNaviCross: AMapNaviCross) {
        // Lanes are hidden in both panels, so a later showLaneInfo is needed to show lanes on the
        // cross panel.
        mGroupNormal?.visibility = View.INVISIBLE
        mGroupCross?.visibility = View.VISIBLE

        hideLaneInfo() // 隐藏车道信息

        mZoomInIntersectionViewCross?.setIntersectionBitMap(aMapNaviCross)
    }


    /**
     * 模态路口放大图
     */
    fun showModeCross(modeCrossBitmap: Bitmap) {
        // This performs the same panel swap as showCross, but the zoom view gets a ready bitmap
        // instead of cross data.
        mGroupNormal?.visibility = View.INVISIBLE
        mGroupCross?.visibility = View.VISIBLE

        hideLaneInfo() // 隐藏车道信息

        mZoomInIntersectionViewCross?.setBitMap(modeCrossBitmap)
    }

    /**
     * 关闭路口放大图
     */
    fun hideCross() {
        // recycleResource is called on the zoom view each time the cross panel is closed.
        mGroupNormal?.visibility = View.VISIBLE
        mGroupCross?.visibility = View.INVISIBLE

        mZoomInIntersectionViewCross?.recycleResource()
    }

    /**
     * 关闭模态路口放大图
     */
    fun hideModeCross() {
        // This restores the normal panel and calls recycleResource, like hideCross, with the two
        // visibility changes in reverse order.
        mGroupCross?.visibility = View.INVISIBLE
        mGroupNormal?.visibility = View.VISIBLE

        mZoomInIntersectionViewCross?.recycleResource()
    }


    fun showLaneInfo(aMapLaneInfo: AMapLaneInfo) {
        // Copies the background lanes, front lanes and lane count into the wrapper type that
        // HLDriveWayView loads.
        val laneInfo = LaneInfo().apply {
            backLane = aMapLaneInfo.backgroundLane
            frontLane = aMapLaneInfo.frontLane
            laneCount = aMapLaneInfo.laneCount
        }

        HLLaneInfo(laneInfo).let {

            // The target is chosen by the normal panel's visibility at call time. Any other state,
            // including a null normal group, sends the lanes to the cross panel.
            if (mGroupNormal?.visibility == View.VISIBLE) {
                mDriveWayView?.visibility = View.VISIBLE
                mDriveWayView?.loadDriveWayBitmap(it)
            } else {
                mDriveWayViewCross?.visibility = View.VISIBLE
                mDriveWayViewCross?.loadDriveWayBitmap(it)
            }
        }
    }

    fun hideLaneInfo() {
        // Both lane views become INVISIBLE whatever panel is shown.
        mDriveWayView?.visibility = View.INVISIBLE
        mDriveWayViewCross?.visibility = View.INVISIBLE
    }

    /**
     * 刷新途经点信息
     */
    fun refreshWaypointInfo(list: List<WayPointInfo>?) {
        // The list is only stored and takes effect at the next refreshNaviInfo. Null or empty
        // turns waypoint icons off.
        mCarpoolWaypointInfoList = list
    }

    /**
     * Like the waypoint list, the flag is only read at the next refreshNaviInfo.
     */
    fun setIsArrivedWaypoint(isArrivedWaypoint: Boolean) {
        this.isArrivedWaypoint = isArrivedWaypoint
    }

    override fun onFinishInflate() {
        // super runs first, then the normal group is added before the cross group, so the cross
        // group ends up on top. Both come after any children inflated from XML.
        super.onFinishInflate()

        initNormalGroup()

        initCrossGroup()
    }


}
