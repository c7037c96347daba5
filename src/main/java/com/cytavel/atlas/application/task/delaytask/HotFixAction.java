/*
 * Deferred startup action behind the same null-context and gray-flag gate as the face-auth action.
 * It runs a HotFixTask synchronously with the current gateway environment and records its run
 * time. Then it stores the Platform module's hotfix_crash switch in shared preferences. All steps
 * sit in one try block, so a failure at any step skips the steps after it.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.Prioritized;
import com.cytavel.actionqueue.action.AsyncConfigurationAction;
import com.cytavel.atlas.homepage.StartupHomePageTask;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

public class HotFixAction implements AsyncConfigurationAction, Prioritized {

  @Override
  public int priority() {
    return 2;
  }

  @Override
  public void asyncUpdateConfiguration(Context aggregateContext) {
    if (aggregateContext != null && StartupHomePageTask.isGrayEnable()) {
      try {
        String env = GatewayConfig.getInstance().getEnv();
        // Release mode means the environment is exactly "pro". A null environment throws here and
        // is caught below, so the hot fix does not run.
        boolean isRelease = GatewayConfig.getInstance().getEnv().equals("pro");

        long start = System.currentTimeMillis();
        HotFixTask hotFixTask = new HotFixTask(aggregateContext, isRelease, env);
        // run() is called directly on the current thread, so the timing below covers the whole hot
        // fix task.
        hotFixTask.run();
        long end = System.currentTimeMillis();
        TaskUbtList.getInstance().addTaskUbt(hotFixTask.getClass().getSimpleName(), String.valueOf(end - start), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");

        // The switch defaults to true when the config center has no value, and it is written only
        // after the hot fix task returns normally.
        boolean hotFixCrash = ConfigCenterManager.getInstance().getModuleTweak("Platform").getBoolean("hotfix_crash", true);
        SharedPrefsHelper.getInstance(aggregateContext).putBoolean("hotfix_crash", hotFixCrash);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
