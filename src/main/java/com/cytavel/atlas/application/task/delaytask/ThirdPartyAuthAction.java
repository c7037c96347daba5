/*
 * Deferred action that runs HelloThirdPartyAuthTask with the argument false on the calling thread.
 * On any exception it reports the message as an apmError_user_module_exception event under the key
 * third_party_errMsg, the same event name InitClientAction uses.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.action.AsyncConfigurationAction;
import com.cytavel.atlas.application.task.HelloThirdPartyAuthTask;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.UbtPointEvent;

public class ThirdPartyAuthAction implements AsyncConfigurationAction {
  @Override
  public void asyncUpdateConfiguration(Context aggregateContext) {
    try {
      new HelloThirdPartyAuthTask(false).run();
    } catch (Exception e) {
      UbtPointEvent pointEvent = new UbtPointEvent("apmError_user_module_exception", "platform");
      pointEvent.putBusinessInfo("third_party_errMsg", e.getMessage());
      HiUbtManager.getInstance().trackEvent(pointEvent);
    }
  }
}
