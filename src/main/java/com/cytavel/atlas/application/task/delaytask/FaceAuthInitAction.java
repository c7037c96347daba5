/*
 * Deferred startup action that sets up FaceAuthManager's SDK with a fixed string argument. It runs
 * only when a context is supplied and StartupHomePageTask.isGrayEnable() is true, and it records
 * the setup time under the name FaceAuthInitTask.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.Prioritized;
import com.cytavel.actionqueue.action.AsyncConfigurationAction;
import com.cytavel.atlas.homepage.StartupHomePageTask;
import com.cytavel.facebundle.FaceAuthManager;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

public class FaceAuthInitAction implements AsyncConfigurationAction, Prioritized {

  @Override
  public int priority() {
    return 2;
  }

  @Override
  public void asyncUpdateConfiguration(Context aggregateContext) {
    // A null context or a disabled gray flag skips the SDK entirely and records no timing entry.
    if (aggregateContext != null && StartupHomePageTask.isGrayEnable()) {
      try {
        long start = System.currentTimeMillis();
        FaceAuthManager.INSTANCE.initSdk(aggregateContext, "c/2vJM5p9CCe54fc2jfWSqJwHeCgn/dQP9dAdvfSUHVme0TaEuJ0wbLyB63dQpQmiGOlPwrlQ+eMb/Mu9FspaYCRKje3AB5wC2LgmY7DsHSdWhFlKSxehK0nzKnlmohm+AvgWwpD1Z6jtzD48DL1Oda9afY2+2zIhLPrvXFz2ajiTFZQiFfBMNuNcEjIBl+QCCn152wnOxRwsNRkUKQYhbzZx34mIL4ROuuq5KwVYOjJ2Z24Rdy78JF0miAGaWDRPpGqdhvGTl0/UoI6c0X8cXpsxfT82ZYWAwZgejLttakaGDsORhuP6oMShNXr9s2QMTROpBv+w1AuTz+rGXhoWX==");
        long end = System.currentTimeMillis();
        TaskUbtList.getInstance().addTaskUbt("FaceAuthInitTask", String.valueOf(end - start), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
