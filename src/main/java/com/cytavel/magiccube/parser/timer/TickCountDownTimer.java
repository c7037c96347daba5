package com.cytavel.magiccube.parser.timer;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 带特殊场景的CountDownTimer
 */
public abstract class TickCountDownTimer {
    /**
     * Total duration of the countdown in millis.
     */
    private  long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private  long countDownInterval;
    private  boolean cancelled = false;
    private  long finishThreshold = 0;
    private  long stopTime;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and
     *   {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     * @param finishThreshold   如果剩余时间小于或等于finishThreshold，则走{@link #onFinish()}
     */
    public TickCountDownTimer(long millisInFuture, long countDownInterval,long finishThreshold) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        // A negative threshold is clamped to 0, so onFinish then waits until no time at all is
        // left.
        finishThreshold = finishThreshold>0?finishThreshold:0;
        this.finishThreshold = finishThreshold;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG);
    }


    /**
     * Start the countdown.
     */
    public synchronized final TickCountDownTimer start() {
        cancelled = false;
        handler.removeMessages(MSG);
        // If the duration is already within the threshold, onFinish runs at once on the caller's
        // thread and onTick never fires.
        if (millisInFuture <= finishThreshold) {
            onFinish();
            return this;
        }
        // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes, so the end
        // time holds across both.
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }


    private static final int MSG = 1;


    /**
     * The no-arg Handler binds to the constructing thread's Looper, so the timer must be built on
     * a Looper thread; every callback after start() runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Shares the monitor with cancel(), so a message already taken off the queue still
            // sees the cancelled flag.
            synchronized (TickCountDownTimer.this) {
                if (cancelled) {
                    return;
                }
                final long millisLeft = stopTime - SystemClock.elapsedRealtime();
                if (millisLeft <= finishThreshold) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay = countDownInterval - tickDuration;

                    // less than one interval left: wait only for the remainder;
                    // otherwise, if onTick took more than an interval, skip to the next interval
                    if (millisLeft < countDownInterval) {
                        // Example: interval 1000, 400 left, onTick took 50, so the next message
                        // comes after 350; negative results become 0.
                        delay = millisLeft - tickDuration;
                        delay = delay >= 0 ? delay : 0;
                    } else {
                        while (delay < 0) delay += countDownInterval;
                    }


                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };


}
