/*
 * Shows a countdown as both a ring and formatted text inside a FrameLayout, driving its child
 * HLCountdownView and TextView from one CountDownTimer. The children are looked up once in
 * onFinishInflate, so startCountdown has effect only after inflation. Each tick converts the
 * remaining time into an elapsed fraction of the total for the ring and formats the remaining time
 * for the text. On finish, whether by the timer or at once for a non-positive delay, the ring is
 * set to 1, the callback runs and the text shows zero.
 */
package com.cytavel.mapcommon.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.cytavel.mapcommon.util.TimeFormatter
import com.cytavel.rentcar.R

/**
 * 倒计时控件
 */
class HLCountdownLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var mHLCountdownView: HLCountdownView? = null
    private var mHLCountdownTextView: TextView? = null
    private var mCountDownTimer: CountDownTimer? = null
    private var mICountdownFinish: ICountdownFinish? = null
    private var mTotalDelayed: Long = 0
    private var mCountdownDelayed: Long = 0

    interface ICountdownFinish {
        fun onCountdownFinish()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // A missing child id leaves the field null, and every later update to that child is then
        // skipped through the safe calls.
        mHLCountdownView = findViewById(R.id.hlCountdownView)
        mHLCountdownTextView = findViewById(R.id.hlCountdownText)
        mHLCountdownTextView?.run {
            try {
                // If the font asset cannot be loaded, the error is printed and the text keeps its
                // default typeface.
                typeface = Typeface.createFromAsset(context.assets, "DINAlternate.ttf")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * totalDelayed 为进度条对应的总时长，delayed 为剩余的倒计时时长
     */
    fun startCountdown(
        totalDelayed: Long,
        delayed: Long,
        interval: Long = 16L,
        countdownFinish: ICountdownFinish? = null
    ) {
        // Cancelling first stops an earlier timer from writing to the same views alongside the new
        // one.
        mCountDownTimer?.cancel()
        mTotalDelayed = totalDelayed
        mCountdownDelayed = delayed
        mICountdownFinish = countdownFinish
        if (delayed > 0) {
            visibility = View.VISIBLE
            mHLCountdownTextView?.text = TimeFormatter.formatTime(delayed)
            mCountDownTimer = object :
                CountDownTimer(delayed, interval.coerceAtMost(delayed)) {
                override fun onFinish() {
                    mHLCountdownView?.refreshProgress(1f)
                    mICountdownFinish?.onCountdownFinish()
                    mHLCountdownTextView?.text = TimeFormatter.formatTime(0)
                    // Clearing the listener means it fires only once for each start.
                    mICountdownFinish = null
                }

                override fun onTick(millisUntilFinished: Long) {
                    // The elapsed share of the total is passed to the ring; for example, a total
                    // of 60000 with 15000 remaining gives 0.75.
                    mHLCountdownView?.refreshProgress((1f * (mTotalDelayed - millisUntilFinished)) / mTotalDelayed)
                    mHLCountdownTextView?.text = TimeFormatter.formatTime(millisUntilFinished)
                }
            }
            mCountDownTimer?.start()
        } else {
            // A zero or negative delay skips the timer and runs the finish steps at once.
            mHLCountdownView?.refreshProgress(1f)
            mICountdownFinish?.onCountdownFinish()
            mHLCountdownTextView?.text = TimeFormatter.formatTime(0)
            mICountdownFinish = null
        }
    }

    fun stopCountdown() {
        // Cancelling keeps the last progress and text on screen and does not call the finish
        // listener.
        mCountDownTimer?.cancel()
    }

}
