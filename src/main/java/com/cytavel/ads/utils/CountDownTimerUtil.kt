/*
 * Wraps Android's CountDownTimer in a process-wide holder so callers start, stop and query one
 * countdown through the companion functions. startToCountDown fetches or creates the single
 * CountDownTimerUtil, picks or builds a MyCountDownTimer, starts it and attaches the listener.
 * Each tick and the finish are then forwarded to that listener. stopCountDown detaches the
 * listener, cancels a ticking timer and returns the remaining milliseconds, and cancel also drops
 * the holder so the next start builds a fresh one.
 */
package com.cytavel.ads.utils

import android.os.CountDownTimer

// 倒计时工具（单例）
class CountDownTimerUtil private constructor(millisInFuture: Long, countDownInterval: Long) {
    /**
     * Replaced whenever setContinueCountDownTimer runs; the old timer object is not cancelled
     * here, so swapping is only done while it is stopped.
     */
    var countDownTimer: MyCountDownTimer = MyCountDownTimer(millisInFuture, countDownInterval)
    private var onCountDownTimerListener: OnCountDownTimerListener? = null

    fun setOnCountDownTimerListener(onCountDownTimerListener: OnCountDownTimerListener?) {
        this.onCountDownTimerListener = onCountDownTimerListener
    }

    fun setContinueCountDownTimer(): MyCountDownTimer {
        // Uses the companion defaults, 5000 ms in total with a 1 ms interval, whatever the holder
        // was first built with.
        countDownTimer = MyCountDownTimer(DefauteMillisInFuture, DefauteCountDownInterval)
        return countDownTimer
    }

    fun setContinueCountDownTimer(
        currentTime: Long,
        countDownInterval: Long
    ): MyCountDownTimer {
        countDownTimer = MyCountDownTimer(currentTime, countDownInterval)
        return countDownTimer
    }

    inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Starts true so a freshly built timer counts as stopped and the first toStart really
         * starts it; onTick clears it and onFinish or toStop sets it again.
         */
        private var mCancelled = true
        /**
         * Remaining milliseconds from the latest onTick, returned by toStop; stays 0 if no tick
         * has happened yet.
         */
        private var currentTime = 0L

        fun ismCancelled(): Boolean {
            return mCancelled
        }

        override fun onFinish() {
            setCancelled(true)
            onCountDownTimerListener?.onFinish()
        }

        override fun onTick(millisUntilFinished: Long) {
            currentTime = millisUntilFinished
            setCancelled(false)
            onCountDownTimerListener?.onNext(millisUntilFinished)

        }

        fun setCancelled(cancelled: Boolean) {
            if (mCancelled != cancelled) {
                mCancelled = cancelled
            }
        }

        fun toStart() {
            // This guard keeps a second call from restarting a running timer from its full
            // duration.
            if (ismCancelled())
                start()
        }

        fun toStop(): Long {
            if (!ismCancelled()) {
                setCancelled(true)
                cancel()
            }
            return currentTime
        }

    }


    interface OnCountDownTimerListener {
        fun onFinish()
        fun onNext(currentTime: Long)
    }

    companion object {
        private var countDownTimerUtil: CountDownTimerUtil? = null
        private const val DefauteMillisInFuture = 5 * 1000L//默认时长 5秒
        private const val DefauteCountDownInterval = 1L//默认间隔
        /**
         * Set only by startToCountDown and stopCountDown, so it is not cleared when a countdown
         * finishes on its own.
         */
        private var isRunning = false

        private fun getDefault(): CountDownTimerUtil {
            return newInstance(
                DefauteMillisInFuture,
                DefauteCountDownInterval
            )
        }

        /*
        * millisInFuture :总时长,java单位是毫秒，kotlin单位是毫秒
        * countDownInterval ：时间间隔
        * 单例模式
        * */
        fun newInstance(millisInFuture: Long, countDownInterval: Long): CountDownTimerUtil {
            // Arguments are used only when no instance exists; later calls return the existing
            // holder unchanged, so getDefault's defaults matter only at first creation.
            if (countDownTimerUtil == null) {
                countDownTimerUtil = CountDownTimerUtil(millisInFuture, countDownInterval)
            }
            return countDownTimerUtil!!
        }


        /*
        * 停止并释放资源
        * */
        fun cancel() {
            stopCountDown()
            // Dropping the holder makes the next getDefault build a new one with the 5 s default
            // timer.
            countDownTimerUtil = null
        }

        fun isRunning(): Boolean {
            return isRunning
        }

        fun startToCountDown(
            currentTime: Long,
            countDownInterval: Long,
            onCountDownTimerListener: OnCountDownTimerListener?
        ) {
            val countDownTimerUtil = getDefault()
            // A countdown that is still ticking turns the whole call into a no-op, including the
            // listener swap.
            if (countDownTimerUtil.countDownTimer.ismCancelled()) {
                val countDownTimer = when {
                    // Example: currentTime 3000 builds a new 3000 ms timer with the given
                    // interval; 0 builds the 5000 ms default; a negative value reuses the existing
                    // timer, which restarts from its own original duration.
                    currentTime > 0.005f -> {
                        countDownTimerUtil.setContinueCountDownTimer(
                            currentTime,
                            countDownInterval
                        )
                    }

                    currentTime == 0L -> {
                        countDownTimerUtil.setContinueCountDownTimer()
                    }

                    else -> countDownTimerUtil.countDownTimer
                }
                countDownTimer.toStart()
                isRunning = true
                countDownTimerUtil.onCountDownTimerListener = onCountDownTimerListener
            }
        }


        fun stopCountDown(): Long {
            val countDownTimerUtil = getDefault()
            // The listener is cleared first, so the old caller receives no further onNext or
            // onFinish after a stop.
            countDownTimerUtil.onCountDownTimerListener = null
            isRunning = false
            // Returns the last ticked remaining time even when the timer had already been stopped
            // or had finished.
            return countDownTimerUtil.countDownTimer.toStop()
        }

    }
}
