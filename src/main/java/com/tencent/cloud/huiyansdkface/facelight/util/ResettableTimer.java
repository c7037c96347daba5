/*
 * Wraps a java.util.Timer so that scheduling can be stopped and started again. cancel discards the
 * Timer, since a cancelled Timer takes no new tasks, and sets a flag that makes schedule return
 * without scheduling. reset clears the flag and creates a fresh Timer, so it must come before the
 * next schedule call.
 */
package com.tencent.cloud.huiyansdkface.facelight.util;

import com.tencent.cloud.huiyansdkface.normal.tools.FaceLogger;
import java.util.Timer;
import java.util.TimerTask;

public class ResettableTimer
{
  private boolean cancelled;
  private Timer timer = new Timer();
  
  public void reset()
  {
    FaceLogger.info("WbTimer", "reset");
    this.cancelled = false;
    if (this.timer == null) {
      this.timer = new Timer();
    }
  }
  
  public void schedule(TimerTask paramTimerTask, long paramLong1, long paramLong2)
  {
    if (this.cancelled)
    {
      FaceLogger.info("WbTimer", "timer cancelled,no need go on.");
      return;
    }
    this.timer.scheduleAtFixedRate(paramTimerTask, paramLong1, paramLong2);
  }
  
  public void cancel()
  {
    FaceLogger.info("WbTimer", "cancel");
    this.cancelled = true;
    Timer localTimer = this.timer;
    if (localTimer != null)
    {
      localTimer.cancel();
      this.timer = null;
    }
  }
}
