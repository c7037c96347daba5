/*
 * Runs a countdown for a layout node. It reads the deadline, clock offset, interval and stop
 * threshold from the template, then drives a CountDownTimerHelper. On each tick and at finish it
 * writes the remaining time under a key into the scope data, or into the node data when there is
 * no scope, and then notifies the registered callback and the widget. Attaching or activating the
 * node starts the timer, while detaching, pausing or deactivating cancels it. The counting flag
 * keeps a running timer from being restarted unless the template reports a change.
 */
package com.cytavel.magiccube.v2.node

import android.app.Activity
import android.os.Build
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.timer.CountDownTimerHelper
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.click.IOnCardCountDownListener
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.ScopeData

class VCountDownNode(baseViewModel: BaseViewModel, type: String) :
    VNode(baseViewModel, type),
    CountDownTimerHelper.ICountDownCallback {

    interface ICountDownCallback {
        fun onCountDown(vNode: VNode, data: Data, scope: ScopeData?)
    }

    private val timer = CountDownTimerHelper()

    private var counting = false

    private var callback: ICountDownCallback? = null

    private fun getCountingKey(model: LayoutViewModel): String {
        // The key falls back to "time" when countingType resolves to no string.
        return getSafeMap(model.countingType).getStringValue() ?: "time"
    }

    private fun saveValue(key: String, time: Long) {
        // Scope data takes priority, so inside a loop item the remaining time goes to that item's
        // scope rather than to the shared node data.
        if (scopeData != null) {
            scopeData?.putTimeParts(key, time)
        } else {
            data?.putTimeParts(key, time)
        }
    }

    private fun notifyCallback(isFinish: Boolean) {
        val view = widget?.view

        // A missing view, or an Activity that is finishing or destroyed, cancels the timer, but
        // the callback below still runs for the current tick.
        if (view == null) {
            stopTimer()
        }
        val activityContext = view?.context

        if (activityContext is Activity) {
            if (activityContext.isFinishing) {
                stopTimer()
            }

            // Activity.isDestroyed exists only from API 17, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activityContext.isDestroyed) {
                stopTimer()
            }
        }

        runSafely {
            // data!! requires bindData to have been called before the timer ticks.
            callback?.onCountDown(this, data!!, scopeData)
            if (isFinish && widget is IOnCardCountDownListener) {
                (widget as? IOnCardCountDownListener)?.onFinish()
            }
        }
    }

    private fun stopTimer() {
        timer.cancel()
        counting = false
    }

    private fun startTimer() {
        val model = (viewModel as? LayoutViewModel) ?: return

        val clockOffset = getSafeMap(model.clockOffset).getLongValue() ?: 0L
        val realDeadline = getSafeMap(model.deadline).getLongValue() ?: 0L
        var interval = getSafeMap(model.interval).getLongValue() ?: 1000L
        var stop = getSafeMap(model.stop).getLongValue() ?: 0L
        val key = getCountingKey(model)

        // The remaining time is shifted by the clock offset, e.g. a deadline 5000 ms ahead with
        // clockOffset 200 gives 5200 ms; past deadlines clamp to 0.
        var deadline = realDeadline - System.currentTimeMillis() + clockOffset
        if (deadline <= 0) {
            deadline = 0L
        }

        // The timer restarts only when the template changed or nothing is counting; stopTimer
        // first cancels any running countdown so two never overlap.
        if (template.isChanged() || !counting) {
            stopTimer()
            if (stop <= 0) {
                stop = 0
            }
            // Intervals under 1000 ms are raised, e.g. 500 becomes 1000.
            if (interval <= 1000) {
                interval = 1000
            }
            // When the remaining time is already at or below the stop threshold, the widget gets
            // onExpire and no timer starts, so counting stays false and the next attach or
            // activation checks again.
            if (deadline <= stop) {
                // 此时结束了
                if (widget is IOnCardCountDownListener) {
                    (widget as? IOnCardCountDownListener)?.onExpire()
                }
                return
            }
            timer.start(deadline, interval, stop, this)
            counting = true
        }
    }

    /**
     * Finishing stores 0 and notifies with isFinish true, which also calls the widget's onFinish.
     */
    override fun onFinish() {
        val model = (viewModel as? LayoutViewModel) ?: return

        val key = getCountingKey(model)
        saveValue(key, 0)

        notifyCallback(true)
    }

    override fun onTick(time: Long) {
        val model = (viewModel as? LayoutViewModel) ?: return

        val key = getCountingKey(model)
        saveValue(key, time)

        notifyCallback(false)
    }

    fun setCallback(callback: ICountDownCallback) {
        this.callback = callback
    }

    override fun setActive(active: Boolean) {
        super.setActive(active)
        if (active) {
            startTimer()
        } else {
            stopTimer()
        }
    }

    override fun detach() {
        super.detach()
        stopTimer()
    }

    override fun pause() {
        super.pause()
        stopTimer()
    }

    override fun onAttach() {
        super.onAttach()
        startTimer()
    }

    /**
     * Refreshes the stored remaining time from the current deadline without touching the timer,
     * clamping negatives to 0.
     */
    override fun onUpdate() {
        super.onUpdate()
        val model = (viewModel as? LayoutViewModel) ?: return

        val clockOffset = getSafeMap(model.clockOffset).getLongValue() ?: 0L
        val realDeadline = getSafeMap(model.deadline).getLongValue() ?: 0L
        val key = getCountingKey(model)

        val deadline = realDeadline - System.currentTimeMillis() + clockOffset
        saveValue(key, if (deadline > 0) deadline else 0)
    }
}
