/*
 * Deferred action that runs four reporting steps in order: persisting the NetCacheControl switch
 * (timed), reporting installed apps, uploading the collected startup task timings to the APM
 * custom log, and reporting the OAID. Each step except the timing record in runNetCacheTask
 * catches its own exceptions, so a failure there does not stop the later steps. The order matters
 * for the upload: the NetCacheTask entry is added to TaskUbtList before traceStartupTaskInfo
 * copies that list, so it is included.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cytavel.actionqueue.Prioritized;
import com.cytavel.actionqueue.action.AsyncConfigurationAction;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.hiubt.AppListReporter;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.UbtPointEvent;
import com.cytavel.oaid.OaidProvider;
import com.cytavel.oaid.callback.OaidCallback;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StartupTraceAction implements AsyncConfigurationAction, Prioritized {


  @Override
  public int priority() {
    // Returns 1 while the other prioritized actions here return 2; how these values are ordered is
    // decided by the action queue.
    return 1;
  }

  @Override
  public void asyncUpdateConfiguration(Context aggregateContext) {
    runNetCacheTask(aggregateContext);
    //上传所有app到UBT
    traceAllAppInfo(aggregateContext);
    //上传startup task的耗时统计
    traceStartupTaskInfo();
    //oaid上报
    getOaidEventTrack(aggregateContext);
  }
  private void getOaidEventTrack(Context context) {
    try {
      // isFromCache tells whether the current OAID came from cache; only then is a fresh request
      // made and compared against it.
      final boolean isTrack = OaidProvider.INSTANCE.isFromCache();
      final String oaid = OaidProvider.INSTANCE.getOaidInfo().getOaid();

      // The first event is sent before the asynchronous request, so every run reports the current
      // value even if the callback never fires.
      getOaidEventTrace(oaid, isTrack);
      if (isTrack) {
        OaidProvider.INSTANCE.requestOaid(context, new OaidCallback() {
          @Override
          public void onGetOAID(String retOaid) {
            UbtPointEvent comparePoint = new UbtPointEvent("triggerExpose_oaid_compare", "platform");
            // A fresh "b" against a cached "a" adds originOaid "a". Against an empty cached value
            // nothing is added.
            checkWithOriginOaid(retOaid, oaid, comparePoint);
            comparePoint.putBusinessInfo("oaid", retOaid);
            comparePoint.putBusinessInfo("oaid_code", OaidProvider.INSTANCE.getOaidInfo().getCode());
            HiUbtManager.getInstance().trackEvent(comparePoint);
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void getOaidEventTrace(String oaid, boolean isTrack) {
    // TextUtils.isEmpty treats null and "" alike, so either one gives is_oaid_success false and
    // leaves the oaid key out.
    final boolean isOaidSuccess = !TextUtils.isEmpty(oaid);
    UbtPointEvent pointEvent = new UbtPointEvent("triggerExpose_oaid", "platform");
    pointEvent.putBusinessInfo("is_oaid_success", String.valueOf(isOaidSuccess));
    pointEvent.putBusinessInfo("from_cache", String.valueOf(isTrack));
    pointEvent.putBusinessInfo("oaid_code", OaidProvider.INSTANCE.getOaidInfo().getCode());
    if (isOaidSuccess) {
      pointEvent.putBusinessInfo("oaid", oaid);
    }
    HiUbtManager.getInstance().trackEvent(pointEvent);
  }
  /**
   * Returns 1 when the values match (TextUtils.equals, so two nulls match). It returns -1 when
   * they differ and the cached value is empty, and 0 when they differ with a non-empty cached
   * value, which is also recorded on the event.
   */
  private int checkWithOriginOaid(String newOaid, String originOaid, UbtPointEvent pointEvent) {
    if (!TextUtils.equals(newOaid, originOaid)) {
      if (TextUtils.isEmpty(originOaid)) {
        return -1;
      }
      pointEvent.putBusinessInfo("originOaid", originOaid);
      return 0;
    }
    return 1;
  }
  private void traceAllAppInfo(Context aggregateContext) {
    try {
      AppListReporter.init(aggregateContext);
      // The installed-app report stays off unless the config center sets appList_enable; init is
      // called before getInstance is used.
      Boolean traceAllApp = ConfigCenterManager.getInstance().getModuleTweak("Platform").getBoolean("appList_enable", false);

      AppListReporter.getInstance(aggregateContext).reportInstalledApps(traceAllApp);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void traceStartupTaskInfo() {
    try {
      HashMap<String, String> launchTaskInfo = new HashMap<>();
      // The list is copied into a new ArrayList, so Gson serializes a snapshot rather than the
      // live TaskUbtList contents.
      List<?> taskUbtBeanList = new ArrayList<>(TaskUbtList.getInstance().getTaskUbt());
      launchTaskInfo.put("launchTaskInfo", new Gson().toJson(taskUbtBeanList));
      HuskyAPM.saveCustomLog("launch.task.info", launchTaskInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void runNetCacheTask(Context aggregateContext) {
    long start = System.currentTimeMillis();
    updateNetCacheConfig(aggregateContext);
    long end = System.currentTimeMillis();
    // The recorded time covers only the config read and the preference write.
    TaskUbtList.getInstance().addTaskUbt("NetCacheTask", String.valueOf(end - start), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
  }

  private void updateNetCacheConfig(Context aggregateContext) {
    try {
      // NetCacheControl defaults to true and is copied into shared preferences under the same key.
      boolean result = ConfigCenterManager.getInstance().getModuleTweak("Platform").getBoolean("NetCacheControl", true);
      SharedPrefsHelper.getInstance(aggregateContext).putBoolean("NetCacheControl", result);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
