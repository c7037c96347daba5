/*
 * Supplies AMap marker info windows by switching between several lazily inflated bubble layouts
 * according to an integer order status held in mCurrentOrderStatus. refreshStatus sets that status
 * and, for status 40, starts or hides the countdown in the wait bubble. refreshRouteInfo and
 * refreshBubbleSubTitle fill the pick-up and onboard bubbles, so the status should be set before
 * route data arrives, because route updates for any other status are dropped. getInfoWindow
 * returns the bubble for the current status and records it so its size can be measured later.
 */
package com.cytavel.mapcommon.ui.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.cytavel.mapcommon.util.TimeFormatter
import com.cytavel.mapcommon.util.DeviceUtils
import com.cytavel.rentcar.R
import java.util.Calendar
import java.util.concurrent.atomic.AtomicInteger

class VehicleCarBubbleInfoWindowAdapter(
        lifecycleOwner: LifecycleOwner,
        private val context: Context
) : AMap.InfoWindowAdapter {

    // 当前订单状态
    private val mCurrentOrderStatus by lazy{
        // The starting value matches no branch of getInfoWindow, so no bubble is shown until
        // refreshStatus sets a known status.
        AtomicInteger(2184)
    }

    // 接驾距离
    private val mPickUpTextDistance by lazy {
        mPickUpBubbleView.findViewById<TextView>(R.id.textDistance).apply {
            text = TimeFormatter.formatDistance(0F)
        }
    }
    // 接驾时间
    private val mPickUpTextTime by lazy {
        mPickUpBubbleView.findViewById<TextView>(R.id.textTime).apply {
            text = TimeFormatter.formatDuration(0)
        }
    }

    /**
     * 接驾时长预估修正系数, 从小到大, 默认为1.0
     */
    private val mEtaTheCoefficientOf = Array(4) {
        1.0
    }

    // 等待接驾提示
    private val mWaitBubbleView by lazy {
        LayoutInflater.from(context).inflate(R.layout.hl_vehicle_bubble_wait_layout, null, false)
    }

    // 等待接驾提示
    private val mWaitTextMessage by lazy {
        mWaitBubbleView.findViewById<TextView>(R.id.textMessage)
    }

    // 等待接驾读秒
    private val mHLCountdownLayout by lazy {
        mWaitBubbleView.findViewById<HLCountdownLayout>(R.id.hLCountdownLayout)
    }

    // 提示
    private val mTipsBubbleView by lazy {
        LayoutInflater.from(context).inflate(R.layout.hl_vehicle_bubble_tips_layout, null, false)
    }

    // 提示文字
    private val mTipsText by lazy {
        mTipsBubbleView.findViewById<TextView>(R.id.tipsText)
    }

    // 前往接驾
    private val mPickUpBubbleView by lazy {
        LayoutInflater.from(context).inflate(R.layout.hl_vehicle_bubble_pickup_layout, null, false)
    }
    private val mPickUpRelayHint: TextView by lazy { // 显示司机即将完成上一单
        mPickUpBubbleView.findViewById<TextView>(R.id.relayOrderHint).apply {
            // 默认空
            text = ""
            visibility = View.GONE
        }
    }
    // 行程中
    private val mOnboardBubbleView by lazy {
        LayoutInflater.from(context).inflate(R.layout.hl_vehicle_bubble_onboard_layout, null, false)
    }

    // 行程距离
    private val mOnboardTextDistance by lazy {
        mOnboardBubbleView.findViewById<TextView>(R.id.textDistance).apply {
            text = TimeFormatter.formatDistance(0F)
        }
    }
    // 行程时间
    private val mOnboardTextTime by lazy {
        mOnboardBubbleView.findViewById<TextView>(R.id.textTime).apply {
            text = TimeFormatter.formatDuration(0)
        }
    }
    // 副标题
    private val mOnboardSubTitle by lazy {
        mOnboardBubbleView.findViewById<TextView>(R.id.subTitle).apply {
            // 默认空
            text = ""
            visibility = View.GONE
        }
    }
    // 分割线
    private val mOnboardDivider by lazy {
        mOnboardBubbleView.findViewById<View>(R.id.viewDivider).apply {
            visibility = View.GONE
        }
    }

    /**
     * 副标题view
     */
    private val mOnboardSubTitleView by lazy {
        mOnboardBubbleView.findViewById<View>(R.id.subTitleView).apply {
            visibility = View.GONE
        }
    }

    /**
     * 副标题角标
     */
    private val mOnboardConner by lazy {
        mOnboardBubbleView.findViewById<View>(R.id.cornerView).apply {
            visibility = View.GONE
        }
    }

    /**
     * The view most recently returned by getInfoWindow, or null; the size getters measure this
     * view.
     */
    private var infoWindowView: View? = null

    // 是否显示接力单提示
    private var isShowRelayHint: Boolean = false


    init {
        // 监听生命周期 onDestroy停止倒计时
        lifecycleOwner.lifecycle.addObserver(object: LifecycleEventObserver{
            override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
                if (Lifecycle.Event.ON_DESTROY == event) {
                    mHLCountdownLayout.stopCountdown()
                }
            }
        })
        // 前往接驾状态修改时间
        if (20 == mCurrentOrderStatus.get()) {
            val duration = mPickUpTextTime.tag
            if (duration is Long) {
                mPickUpTextTime.text = TimeFormatter.formatDuration(optimizeTheDurationDisplay(duration))
            }
        }
    }

    // 优化时长展示规则
    private fun optimizeTheDurationDisplay(duration: Long): Long {
        // Bands are inclusive upper bounds. For example, 240 is above 180 and not above 300, so it
        // is multiplied by index 1; with a coefficient of 1.0 it gives 240.0, which toLong
        // truncates back to 240.
        return when {
            duration <= 180 -> duration * mEtaTheCoefficientOf[0]
            duration <= 300 -> duration * mEtaTheCoefficientOf[1]
            duration <= 600 -> duration * mEtaTheCoefficientOf[2]
            else -> duration * mEtaTheCoefficientOf[3]
        }.toLong()
    }

    override fun getInfoContents(marker: Marker?): View?= null

    /**
     * Status 20 selects the pick-up bubble, 40 the wait bubble, 50 the onboard bubble, and the
     * four remaining listed codes reuse the tips bubble with different text. Any other status
     * yields null.
     */
    override fun getInfoWindow(marker: Marker?) = when (mCurrentOrderStatus.get()) {
        20 -> {
            // These bare reads force the lazy child views to initialise, so their default text and
            // visibility are applied before the bubble is handed to the map.
            mPickUpRelayHint
            mPickUpTextTime
            mPickUpTextDistance
            mPickUpBubbleView
        }
        40 -> mWaitBubbleView
        50 -> {
            mOnboardTextTime
            mOnboardTextDistance
            mOnboardDivider
            mOnboardSubTitleView
            mOnboardBubbleView
        }
        819 -> {
            mTipsText.text = "司机位置获取中..."
            mTipsBubbleView
        }
        1901 -> {
            mTipsText.text = "车主出发后可见车主位置"
            mTipsBubbleView
        }
        1911 -> {
            mTipsText.text = "出发前30分钟可见司机位置"
            mTipsBubbleView
        }
        2457 -> {
            mTipsText.text = DeviceUtils.getTipsText(context)
            mTipsBubbleView
        }
        else ->  null
    }.also {
        // record last
        infoWindowView = it
    }

    fun getInfoWindowHeight(): Int{
        // Measuring with UNSPECIFIED gives the view's natural size. The result is 0 when
        // getInfoWindow has not yet returned a view.
        infoWindowView?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return infoWindowView?.measuredHeight ?: 0
    }

    fun getInfoWindowWidth(): Int{
        infoWindowView?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return infoWindowView?.measuredWidth ?: 0
    }

    fun refreshBubbleSubTitle(needShow: Boolean,
                              title: CharSequence,
                              enableJump: Boolean,
                              openUrl: (() -> Unit)? = null) {
        // Hiding only clears the divider and the subtitle container; the subtitle text and the
        // corner keep whatever state a previous call gave them.
        if (!needShow) {
            mOnboardDivider.visibility = View.GONE
            mOnboardSubTitleView.visibility = View.GONE

        } else {
            mOnboardSubTitle.text = title
            mOnboardDivider.visibility = View.VISIBLE
            mOnboardSubTitle.visibility = View.VISIBLE

            mOnboardConner.visibility = if (enableJump) View.VISIBLE else View.GONE

            mOnboardSubTitleView.visibility = View.VISIBLE

            // The listener is replaced on every call and cleared when jumping is disabled, so an
            // openUrl callback from an earlier call cannot fire later.
            if (enableJump) {
                mOnboardSubTitleView.setOnClickListener {
                    openUrl?.invoke()
                }
            } else {
                mOnboardSubTitleView.setOnClickListener(null)
            }
        }
    }

    fun refreshRouteInfo(distance: Float, duration: Long) {
        when (mCurrentOrderStatus.get()) {
            20 -> {
                mPickUpTextDistance.text = TimeFormatter.formatDistance(distance)

                // The raw duration is kept in the tag so the displayed value can be recomputed
                // from it with the coefficients.
                mPickUpTextTime.tag = duration
                mPickUpTextTime.text = TimeFormatter.formatDuration(optimizeTheDurationDisplay(duration))
                // The flag comes from setPickUpShowRelayHint, so a change to it only appears on
                // the next status-20 route refresh.
                if (isShowRelayHint) {
                    mPickUpRelayHint.text = "司机即将完成上一单"
                    mPickUpRelayHint.visibility = View.VISIBLE
                } else {
                    mPickUpRelayHint.text = ""
                    mPickUpRelayHint.visibility = View.GONE
                }
            }
            50 -> {
                mOnboardTextDistance.text = TimeFormatter.formatDistance(distance)
                // Onboard durations are formatted as given, without the coefficient adjustment
                // used for pick-up.
                mOnboardTextTime.text = TimeFormatter.formatDuration(duration)
            }
        }
    }

    fun refreshStatus(status: Int, arrivalTimestamp: Long = 0, waitingTime: Long = 0) {
        mCurrentOrderStatus.set(status)
        // Any running countdown is stopped on every status change, so leaving status 40 cancels it
        // and re-entering 40 restarts it from fresh timestamps.
        mHLCountdownLayout.stopCountdown()
        if (40 == mCurrentOrderStatus.get()) {
            mWaitTextMessage.text = "司机已到达"
            val calendar = Calendar.getInstance()
            // A non-positive waiting time hides the countdown and keeps the arrival message
            // unchanged.
            if (waitingTime <= 0) {
                mHLCountdownLayout.visibility = View.GONE
            } else if (calendar.timeInMillis - arrivalTimestamp < waitingTime) {
                // The time left is the waiting time minus the milliseconds elapsed since
                // arrivalTimestamp. For example, with waitingTime 300000 and arrival 100000 ms
                // ago, freeTime is 200000.
                val freeTime = waitingTime - (calendar.timeInMillis - arrivalTimestamp)
                // coerceAtMost caps the remaining time at waitingTime, which matters when
                // arrivalTimestamp lies in the future and the elapsed time is negative.
                mHLCountdownLayout.startCountdown(waitingTime,
                        freeTime.coerceAtMost(waitingTime),
                        countdownFinish = object : HLCountdownLayout.ICountdownFinish{
                            override fun onCountdownFinish() {
                                mHLCountdownLayout.visibility = View.GONE
                                mWaitTextMessage.text = "  你已迟到"
                            }

                        })
            } else {
                mHLCountdownLayout.visibility = View.GONE
                mWaitTextMessage.text = "  你已迟到"
            }
        }
    }

    fun setPickUpShowRelayHint(showRelayHint: Boolean) {
        // This only stores the flag; refreshRouteInfo applies it to the pick-up bubble.
        this.isShowRelayHint = showRelayHint
    }
}
