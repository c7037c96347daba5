/*
 * Deferred startup action that runs only when DateTimeInitTask.isRunDelay() reports the date-time
 * setup was postponed. It makes one Joda-Time DateTime.now() call and records how long it took
 * under the homepage-start phase.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.Prioritized;
import com.cytavel.actionqueue.action.AsyncConfigurationAction;
import com.cytavel.atlas.application.task.DateTimeInitTask;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

import org.joda.time.DateTime;

public class DateTimeInitAction implements AsyncConfigurationAction, Prioritized {

  @Override
  public int priority() {
    return 2;
  }

  @Override
  public void asyncUpdateConfiguration(Context aggregateContext) {
    if (DateTimeInitTask.isRunDelay()) {
      long start = System.currentTimeMillis();
      // The result is discarded; the call is made for its side effect of loading Joda-Time's
      // default zone data before later DateTime use.
      DateTime.now();
      long end = System.currentTimeMillis();
      // Elapsed milliseconds are stored as text, for example start 1000 and end 1045 give "45".
      TaskUbtList.getInstance().addTaskUbt("DateTimeInitAction", String.valueOf(end - start), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
    }
  }
}
