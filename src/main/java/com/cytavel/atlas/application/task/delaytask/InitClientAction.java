/*
 * Deferred action that runs InitClientTask on the calling thread. If the task throws, it reports
 * the exception message as an apmError_user_module_exception tracking event under the key
 * init_client_errMsg instead of rethrowing.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.action.AsyncConfigurationAction;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.UbtPointEvent;

/**
 * It does not implement Prioritized, so it declares no priority, unlike most actions in this
 * package.
 */
public class InitClientAction implements AsyncConfigurationAction {
  @Override
  public void asyncUpdateConfiguration(final Context aggregateContext) {
    try {
      new InitClientTask(aggregateContext).run();
    } catch (Exception e) {
      UbtPointEvent pointEvent = new UbtPointEvent("apmError_user_module_exception", "platform");
      pointEvent.putBusinessInfo("init_client_errMsg", e.getMessage());
      HiUbtManager.getInstance().trackEvent(pointEvent);
    }
  }
}
