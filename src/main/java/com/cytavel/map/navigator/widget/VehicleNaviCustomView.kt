/*
 * Shows a driving-navigation panel made of two inflated layouts stacked in one frame: a normal
 * panel and a cross panel that starts hidden and is drawn above it. Callers push updates into it.
 * refreshNaviInfo picks one turn-icon bitmap, updates the traffic bar and fills the next-step
 * texts of both panels. showCross, showModeCross and their hide counterparts swap which panel is
 * visible. The lane state is kept in fields so that changeLaneInfoView can redraw lanes in
 * whichever panel is showing after each swap. lastSpeed is shared by refreshSpeed and
 * exceedTheSpeedLimit, so the speed colour reflects only the last speed passed to refreshSpeed.
 */
package com.cytavel.map.navigator.widget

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
import com.amap.sctx.WayPointInfo
import com.cytavel.map.navigator.model.HLLaneInfo
import com.cytavel.map.navigator.model.HLNaviCross
import com.cytavel.map.navigator.model.HLNaviInfo
import com.cytavel.map.navigator.model.HLNaviPath
import com.cytavel.map.navigator.widget.cross.HLZoomInIntersectionView
import com.cytavel.map.navigator.widget.drivewayview.HLDriveWayView
import com.cytavel.map.navigator.widget.trafficprogressbar.HLTrafficProgressBar
import com.cytavel.rentcar.R
import com.cytavel.vehicle.middle.amap.navi.util.DensityUtils
import com.cytavel.vehicle.middle.amap.navi.util.DistanceFormatter
import com.cytavel.vehicle.middle.amap.navi.view.NextTurnTipView
import kotlin.math.max

class VehicleNaviCustomView : FrameLayout{

    private var mSettingButton : ViewGroup? = null

    private var mCustomViewContainer : ViewGroup? = null

    private var mNextTurnTipView: NextTurnTipView? = null

    private var mTextNextRoadDistance: TextView? = null

    private var mNextTurnTipViewCross: NextTurnTipView? = null

    private var mTextRemainDistance: TextView? = null

    private var mTextRemainTimeMinute: TextView? = null
    private var mTextRemainTimeHour: TextView? = null
    private var mTextRemainTimeHourUnit: TextView? = null

    private var mTextNextRoadName: TextView? = null

    private var mTextNextRoadNameCross: TextView? = null

    private var mDriveWayView: HLDriveWayView? = null

    private var mDriveWayViewCross: HLDriveWayView? = null

    private var mTextNextDistanceUnit: TextView? = null

    private var mRemainDistanceUnit: TextView? = null

    private var mTextNextDistanceUnitCross: TextView? = null

    private var mTextNextRoadDistanceCross: TextView? = null

    private var mTrafficProgressBar: HLTrafficProgressBar? = null

    private var mZoomInIntersectionViewCross: HLZoomInIntersectionView? = null

    private var mTextCarSpeed: TextView? = null

    private var mLayoutCarSpeed: RelativeLayout? = null

    private var mUnitCarSpeed: TextView? = null

    private var mTextCarSpeedCross: TextView? = null

    private var mLayoutCarSpeedCross: RelativeLayout? = null

    private var mUnitCarSpeedCross: TextView? = null

    private var mGroupNormal: ViewGroup? = null

    private var mGroupCross: ViewGroup? = null

    /**
     * Decoded once per refreshNaviInfo call and handed to the turn icons of both panels, so the
     * normal and cross icons always match.
     */
    private var mCurrentCrossBitmap: Bitmap? = null

    /**
     * Only calculateCrossBitmap reads this list, and only its first entry; refreshWaypointInfo
     * replaces it, and null or empty means no waypoint icon.
     */
    private var mCarpoolWaypointInfoList: List<WayPointInfo>? = null

    /**
     * Starts at -1 so the first refreshSpeed call with any non-negative speed passes the equality
     * check; until then exceedTheSpeedLimit compares -1 against the limit.
     */
    private var lastSpeed = -1f

    /**
     * Together with lastLaneInfo, remembers the lane state so that each panel switch can redraw
     * the lanes in the newly visible panel.
     */
    private var hasLaneInfo = false

    private var lastLaneInfo: HLLaneInfo? = null

    // 1: normal mode, 2: overview mode
    private var mCurrentViewModel = 1

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The normal group is added first and the cross group second, so the cross group is the later
     * child and draws on top. Child fields stay null until this runs, and earlier calls do nothing
     * because every access uses ?. calls.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        initNormalGroup()
        initCrossGroup()
    }

    private fun initNormalGroup() {
        // Inflated with attachToRoot false and then added by hand; if the root is not a ViewGroup,
        // the as? cast gives null and none of the normal-panel fields are bound.
        mGroupNormal = LayoutInflater.from(context).inflate(R.layout.layout_hl_custom_navi_view, this, false) as? ViewGroup

        mGroupNormal?.let {
            addView(it)

            mTextNextRoadDistance = it.findViewById(R.id.text_next_road_distance)
            mTextNextRoadName = it.findViewById(R.id.text_next_road_name)
            mNextTurnTipView = it.findViewById(R.id.icon_next_turn_tip)

            mTextRemainDistance = it.findViewById(R.id.remain_distance)
            mTextRemainTimeMinute = it.findViewById(R.id.remain_time_minute)
            mTextRemainTimeHour = it.findViewById(R.id.remain_time_hour)
            mTextRemainTimeHourUnit = it.findViewById(R.id.remain_time_hour_unit)

            mTextNextDistanceUnit = it.findViewById(R.id.text_next_road_distance_unit)

            mDriveWayView = it.findViewById(R.id.hl_drive_way_view)
            mTrafficProgressBar = it.findViewById(R.id.trafficProgressBar)
            mTextCarSpeed = it.findViewById(R.id.navi_car_speed)
            mRemainDistanceUnit = it.findViewById(R.id.remain_distance_unit)
            mLayoutCarSpeed = it.findViewById(R.id.navi_car_speed_layout)
            mUnitCarSpeed = it.findViewById(R.id.navi_car_speed_unit)

            mSettingButton = it.findViewById(R.id.ll_navi_setting)
            mCustomViewContainer = it.findViewById(R.id.navi_custom_view_container)
        }
    }

    private fun initCrossGroup() {
        mGroupCross = LayoutInflater.from(context).inflate(R.layout.layout_hl_custom_navi_view_cross, this, false) as? ViewGroup
        mGroupCross?.let { group ->
            addView(group)
            // INVISIBLE rather than GONE keeps the cross panel measured and laid out while hidden.
            group.visibility = View.INVISIBLE
            mTextNextRoadDistanceCross = group.findViewById(R.id.text_next_road_distance_cross)
            mTextNextRoadNameCross = group.findViewById(R.id.text_next_road_name_cross)
            mNextTurnTipViewCross = group.findViewById(R.id.icon_next_turn_tip_cross)

            mZoomInIntersectionViewCross = group.findViewById(R.id.hl_ZoomInIntersectionViewCross)
            mTextNextDistanceUnitCross = group.findViewById(R.id.text_next_road_distance_unit_cross)
            mDriveWayViewCross = group.findViewById(R.id.hl_drive_way_view_cross)
            mTextCarSpeedCross = group.findViewById(R.id.navi_car_speed_cross)
            mLayoutCarSpeedCross = group.findViewById(R.id.navi_car_speed_cross_layout)
            mUnitCarSpeedCross = group.findViewById(R.id.navi_car_speed_cross_unit)
        }
    }

    /**
     * Chooses the target by the visibility of mCustomViewContainer, not of the cross group: when
     * the container is visible, the normal lane view is shown; otherwise, including when the
     * container is null, the cross lane view is shown. The other lane view is hidden, and both are
     * hidden when there is no lane info.
     */
    private fun changeLaneInfoView() {
        if (hasLaneInfo) {
            if (mCustomViewContainer != null && mCustomViewContainer?.visibility == VISIBLE) {
                mDriveWayView?.visibility = VISIBLE
                lastLaneInfo?.let {
                    mDriveWayView?.loadDriveWayBitmap(it)
                }
                mDriveWayViewCross?.visibility = INVISIBLE
            } else {
                mDriveWayViewCross?.visibility = VISIBLE
                lastLaneInfo?.let {
                    mDriveWayViewCross?.loadDriveWayBitmap(it)
                }
                mDriveWayView?.visibility = INVISIBLE
            }
        } else {
            mDriveWayView?.visibility = INVISIBLE
            mDriveWayViewCross?.visibility = INVISIBLE
        }
    }

    /**
     * The info is stored before the redraw, so later panel switches can reload the same lanes.
     */
    fun showLaneInfo(hlLaneInfo: HLLaneInfo) {
        hasLaneInfo = true
        lastLaneInfo = hlLaneInfo
        changeLaneInfoView()
    }

    fun hideLaneInfo() {
        hasLaneInfo = false
        lastLaneInfo = null
        changeLaneInfoView()
    }

    /**
     * Ignored in mode 2. The container is hidden before changeLaneInfoView runs, which makes the
     * lanes move into the cross panel.
     */
    fun showCross(hlNaviCross: HLNaviCross) {
        if (2 != mCurrentViewModel) {
            mCustomViewContainer?.visibility = INVISIBLE
            mGroupCross?.visibility = VISIBLE
            mZoomInIntersectionViewCross?.setIntersectionBitMap(hlNaviCross)
            changeLaneInfoView()
        }
    }

    /**
     * Same switch as showCross, but it shows a ready-made bitmap instead of building one from the
     * cross data.
     */
    fun showModeCross(modeCrossBitmap: Bitmap) {
        if (2 != mCurrentViewModel) {
            mCustomViewContainer?.visibility = INVISIBLE
            mGroupCross?.visibility = VISIBLE
            mZoomInIntersectionViewCross?.setBitMap(modeCrossBitmap)
            changeLaneInfoView()
        }
    }

    /**
     * The container is made visible before changeLaneInfoView, so the lanes return to the normal
     * lane view, and recycleResource releases the intersection image.
     */
    fun hideCross() {
        mCustomViewContainer?.visibility = VISIBLE
        mGroupCross?.visibility = INVISIBLE
        mZoomInIntersectionViewCross?.recycleResource()
        changeLaneInfoView()
    }

    /**
     * Same effect as hideCross with the two visibility steps swapped; the container is still
     * visible when the lanes are redrawn.
     */
    fun hideModeCross() {
        mGroupCross?.visibility = INVISIBLE
        mCustomViewContainer?.visibility = VISIBLE
        mZoomInIntersectionViewCross?.recycleResource()
        changeLaneInfoView()
    }

    /**
     * Returns early for an unchanged mode, so repeated calls do nothing. For example, switching
     * from 1 to 2 while the cross panel is open hides the traffic bar, closes the cross panel and
     * moves the lanes back to the normal view. Any value other than 2 shows the bar again but does
     * not reopen the cross panel.
     */
    fun onViewModeChange(currentMode: Int) {
        if (mCurrentViewModel == currentMode) return
        mCurrentViewModel = currentMode
        when (currentMode) {
            2 -> {
                mTrafficProgressBar?.visibility = View.INVISIBLE
                if (mGroupCross?.visibility == VISIBLE) {
                    hideModeCross()
                    hideCross()
                }
            }
            else -> {
                mTrafficProgressBar?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Acts only while the cross panel is visible; otherwise it leaves the view state untouched.
     */
    fun hideGroupCross() {
        if (mGroupCross?.visibility == View.VISIBLE) {
            hideCross()
            hideModeCross()
        }
    }

    /**
     * Compares the truncated last speed: with a limit of 80, 80.9 becomes 80 and is not over,
     * while 81.2 becomes 81 and is over. Both panels' speed texts, units and backgrounds are
     * recoloured, and the return value reports the result.
     */
    fun exceedTheSpeedLimit(speedLimit: Int): Boolean {
        if (lastSpeed.toInt() > speedLimit) {
            mTextCarSpeedCross?.setTextColor(Color.RED)
            mTextCarSpeed?.setTextColor(Color.RED)
            mUnitCarSpeed?.setTextColor(Color.RED)
            mUnitCarSpeedCross?.setTextColor(Color.RED)
            mLayoutCarSpeed?.setBackgroundResource(R.drawable.vehicle_navi_exceed_speed_bg)
            mLayoutCarSpeedCross?.setBackgroundResource(R.drawable.vehicle_navi_exceed_speed_bg)
            return true
        } else {
            mTextCarSpeedCross?.setTextColor(mColorFF0B82F1)
            mTextCarSpeed?.setTextColor(mColorFF0B82F1)
            mUnitCarSpeed?.setTextColor(mColorFF0B82F1)
            mUnitCarSpeedCross?.setTextColor(mColorFF0B82F1)
            mLayoutCarSpeed?.setBackgroundResource(R.drawable.eco_driver_navi_speed_bg)
            mLayoutCarSpeedCross?.setBackgroundResource(R.drawable.eco_driver_navi_speed_bg)

            return false
        }
    }

    /**
     * Parsed on first use and then reused by every non-exceeding call.
     */
    private val mColorFF0B82F1: Int by lazy { Color.parseColor("#FF0B82F1") }

    /**
     * Skips exact repeats. The text is truncated toward zero, so 59.7 shows as 59. The colour is
     * not changed here.
     */
    fun refreshSpeed(speed: Float) {
        if (this.lastSpeed == speed) return
        this.lastSpeed = speed
        val strSpeed = speed.toInt().toString()
        mTextCarSpeedCross?.text = strSpeed
        mTextCarSpeed?.text = strSpeed
    }

    fun refreshNaviInfo(naviInfo: HLNaviInfo, naviPath: HLNaviPath) {
        // Icon types 0 and 1 always get the same fixed drawable, decoded again on each call; every
        // other type goes through calculateCrossBitmap.
        mCurrentCrossBitmap = when (naviInfo.iconType) {
            0, 1 -> BitmapFactory.decodeResource(this.resources, R.drawable.navi_weak_wifi)
            else -> calculateCrossBitmap(mCarpoolWaypointInfoList, mNextTurnTipView, naviInfo.iconType)
        }
        // The icon is chosen first because both panel refreshes below read mCurrentCrossBitmap.
        refreshTrafficStatuses(naviPath, naviInfo)
        refreshNormalNaviInfo(naviInfo)
        refreshCrossNaviInfo(naviInfo)
    }

    fun refreshWaypointInfo(carpoolWaypointInfoList: List<WayPointInfo>?) {
        mCarpoolWaypointInfoList = carpoolWaypointInfoList
    }

    private fun calculateCrossBitmap(carpoolWaypointInfoList: List<WayPointInfo>?,
                                     nextTurnTipView: NextTurnTipView?,
                                     iconType: Int): Bitmap?{
        // A waypoint drawable replaces the turn icon only when the list is non-empty and iconType
        // is 10. The first entry's type 0 or 1 selects one of two drawables, and any other type
        // falls back to the turn-tip icon, which is null when nextTurnTipView is null.
        return if (carpoolWaypointInfoList.isNullOrEmpty() || iconType != 10) {
            nextTurnTipView?.getBitmapByIconType(iconType)
        } else {
            when (carpoolWaypointInfoList[0].type) {
                0 -> BitmapFactory.decodeResource(this.resources, R.drawable.vehicle_map_waypoint_pickup)
                1 -> BitmapFactory.decodeResource(this.resources, R.drawable.vehicle_map_waypoint_destination)
                else -> nextTurnTipView?.getBitmapByIconType(iconType)
            }
        }
    }

    /**
     * Mirrors only the next-step part of the normal panel; the cross panel gets no remaining-route
     * totals.
     */
    private fun refreshCrossNaviInfo(naviInfo: HLNaviInfo) {
        mNextTurnTipViewCross?.setIconBitmap(mCurrentCrossBitmap)
        mTextNextRoadNameCross?.text = naviInfo.nextRoadName
        val nextDistance = DistanceFormatter.format(naviInfo.curStepRetainDistance)
        mTextNextRoadDistanceCross?.text = nextDistance.text
        mTextNextDistanceUnitCross?.text = "${nextDistance.unit}后"
    }

    private fun refreshNormalNaviInfo(naviInfo: HLNaviInfo) {
        mNextTurnTipView?.setIconBitmap(mCurrentCrossBitmap)
        mTextNextRoadName?.text = naviInfo.nextRoadName
        val nextDistance = DistanceFormatter.format(naviInfo.curStepRetainDistance)
        mTextNextRoadDistance?.text = nextDistance.text
        mTextNextDistanceUnit?.text = "${nextDistance.unit}后"

        // Defaults to the whole route. When toViaInfo is non-empty, its first entry's distance and
        // time are used instead, so the totals count to the next via point.
        var pathRetainDistance = naviInfo.pathRetainDistance
        var pathRetainTime = naviInfo.pathRetainTime
        naviInfo.toViaInfo?.let {
            if (it.isNotEmpty()) {
                pathRetainDistance = it[0].distance
                pathRetainTime = it[0].time
            }
        }
        // Below 1000 the raw value is shown with the meter unit (999 shows "999"); from 1000 up,
        // DensityUtils.formatDistance produces the text and the kilometer unit is shown.
        mRemainDistanceUnit?.text = if (pathRetainDistance < 1000) "米" else "公里"
        mTextRemainDistance?.text = if (pathRetainDistance < 1000) {
            "$pathRetainDistance"
        } else {
            DensityUtils.formatDistance(pathRetainDistance)
        }

        // Seconds are converted to whole minutes with a floor of 1, so 30 s shows 1. 3725 s gives
        // 62 minutes, which shows as 1 hour and 2 minutes, while exactly 60 minutes stays in the
        // minutes-only branch and shows 60.
        val retainMinute = max(1, pathRetainTime / 60)
        if (retainMinute > 60) {
            mTextRemainTimeHour?.visibility = VISIBLE
            mTextRemainTimeHourUnit?.visibility = VISIBLE
            mTextRemainTimeHour?.text = "${retainMinute / 60}"
            mTextRemainTimeMinute?.text = "${retainMinute % 60}"
        } else {
            mTextRemainTimeHour?.visibility = GONE
            mTextRemainTimeHourUnit?.visibility = GONE
            mTextRemainTimeMinute?.text = "$retainMinute"
        }
    }

    /**
     * Skipped when the path is null. The bar always gets the whole-route remaining distance, even
     * when the totals above were switched to the via point.
     */
    private fun refreshTrafficStatuses(hlNaviPath: HLNaviPath?, naviInfo: HLNaviInfo) {
        hlNaviPath?.let {
            mTrafficProgressBar?.update(it.allLength, naviInfo.pathRetainDistance, it.trafficStatuses)
        }
    }

}
