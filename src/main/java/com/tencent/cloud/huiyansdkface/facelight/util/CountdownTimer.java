/*
 * Counts down on an Android Handler, calling onTick with the milliseconds left at each interval
 * and onFinish once the end time passes. Each handled message recomputes the time left from
 * elapsedRealtime and posts the next one. The cancelled flag, read under the timer's lock, keeps a
 * message from ticking or rescheduling after cancel.
 */
package com.tencent.cloud.huiyansdkface.facelight.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer
{
  private long stopTimeInFuture;
  private boolean cancelled = false;
  private Handler handler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      synchronized (CountdownTimer.this)
      {
        if (CountdownTimer.this.cancelled) {
          return;
        }
        long millisLeft = CountdownTimer.this.stopTimeInFuture - SystemClock.elapsedRealtime();
        if (millisLeft <= 0L)
        {
          CountdownTimer.this.onFinish();
        }
        else
        {
          long delay;
          // With less than one interval left, no tick is sent; the next message lands at the end
          // time and calls onFinish.
          if (millisLeft < CountdownTimer.this.countdownInterval)
          {
            delay = millisLeft;
          }
          else
          {
            long tickStart = SystemClock.elapsedRealtime();
            CountdownTimer.this.onTick(millisLeft);
            // Delay is measured from before onTick, so time spent in onTick shortens it; if onTick
            // takes 2300 ms with an interval of 1000, delay starts at -1300, and the loop adds
            // 1000 twice to reach 700.
            delay = tickStart + CountdownTimer.this.countdownInterval - SystemClock.elapsedRealtime();
            // skip ticks that were missed while onTick ran
            for (;;)
            {
              if (delay >= 0L) {
                break;
              }
              delay += CountdownTimer.this.countdownInterval;
            }
          }
          sendMessageDelayed(obtainMessage(1), delay);
        }
        return;
      }
    }
  };
  private final long millisInFuture;
  private final long countdownInterval;
  
  public CountdownTimer(long millisInFuture, long countdownInterval)
  {
    this.millisInFuture = millisInFuture;
    this.countdownInterval = countdownInterval;
  }
  
  public abstract void onFinish();
  
  public abstract void onTick(long millisUntilFinished);
  
  public final synchronized void cancel()
  {
    this.cancelled = true;
    this.handler.removeMessages(1);
  }
  
  public final synchronized CountdownTimer start()
  {
    this.cancelled = false;
    // A zero or negative duration finishes at once, without posting any message.
    if (this.millisInFuture <= 0L)
    {
      onFinish();
      return this;
    }
    this.stopTimeInFuture = (SystemClock.elapsedRealtime() + this.millisInFuture);
    this.handler.sendMessage(this.handler.obtainMessage(1));
    return this;
  }
}
