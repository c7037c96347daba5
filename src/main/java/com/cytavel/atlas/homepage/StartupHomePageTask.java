/*
 * Runs business startup work after the home page loads. afterHomePageLoad hands off to
 * initBusinessTask, which first starts hotfix and face-auth configuration updates unless the
 * static gray flag is set. It then initialises the BiFrost service and records how long that took,
 * preloads mini programs, refreshes startup flags from A/B tests, and finally forces several
 * startup-optimisation flags on. The gray flag is static, so every instance shares it, and it must
 * be set through setGrayEnable before afterHomePageLoad runs to have any effect. Mini-program
 * preloading runs at once if the BiFrost service is already initialised, and otherwise from its
 * init callback.
 */
package com.cytavel.atlas.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.abtest.core.bean.AbTestResult;
import com.cytavel.android.component.logger.core.HbLogger;
import com.cytavel.atlas.application.task.delaytask.FaceAuthInitAction;
import com.cytavel.atlas.application.task.delaytask.HotFixAction;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.bifrost.services.IBifrostInitCallback;
import com.cytavel.bifrost.services.IBifrostService;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener;
import com.cytavel.startup.AppContextHolder;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

public class StartupHomePageTask implements HomePageLoadListener {

    /**
     * Defaults to false, so the hotfix and face-auth updates run unless setGrayEnable(true) was
     * called earlier in the process.
     */
    private static boolean grayEnable = false;

    /**
     * 小程序预热：走配置中心开关，默认开启。
     */
    private static final String TAG_MP_PRELOAD = "MpPreload";

    /** 配置中心开关 Key */
    private static final String KEY_MP_PRELOAD_ENABLE = "rent_mp_preload_enable";

    /** 需要预热的小程序 appId 列表 */
    private static final String[] PRELOAD_APP_IDS = {
            "YOUR_MINI_PROGRAM_APP_ID"
    };

    @Override
    public void afterHomePageLoad(Context context) {
        initBusinessTask(context);
    }

    private void initBusinessTask(Context context) {
        if (!isGrayEnable()) {
            hotfix(context);
            initFaceAuth(context);
        }

        // If initialisation throws, the timing record below is skipped and the error is only
        // printed, so the later startup steps still run.
        try {
            long start = System.currentTimeMillis();
            // The null check only gates the call, because initialisation itself uses the
            // application from AppContextHolder; when context is null, the near-zero elapsed time
            // is still recorded.
            if(context != null) {
                BiFrostServiceManager.getBiFrostService().initMPaaS(AppContextHolder.getApplication());
            }
            long end = System.currentTimeMillis();
            // Elapsed milliseconds are passed as a string and tagged as a homepage-start phase
            // task, e.g. start 1000 and end 1045 gives "45".
            TaskUbtList.getInstance().addTaskUbt("MPassInitTask", String.valueOf(end - start), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
        }catch (Exception e){
            e.printStackTrace();
        }

        // 小程序预热（走配置中心开关）
        preloadMiniPrograms();

        // Unlike the other A/B updates, updateUmSwitch has no catch, so an exception from it
        // leaves afterHomePageLoad before resetABTestValue runs.
        updateOaidCacheABTestValue(context);
        updateUmSwitch(context);
        updateAnnotationLoaderAbTestValue(context);
        resetABTestValue(context);
    }

    /**
     * Preloading stays on unless the config explicitly returns false: the default passed to
     * getValue is true, and a null value or any exception while reading also yields true.
     */
    private boolean isPreloadEnable() {
        try {
            Boolean enable = ConfigCenterManager.getInstance()
                    .getModuleTweak("Platform")
                    .getValue(KEY_MP_PRELOAD_ENABLE, true);
            return enable == null || enable;
        } catch (Throwable e) {
            HbLogger.error(TAG_MP_PRELOAD, "read switch error: " + e.getMessage());
            return true;
        }
    }

    private void preloadMiniPrograms() {
        try {
            if (!isPreloadEnable()) {
                HbLogger.info(TAG_MP_PRELOAD, "preload skipped: disabled by config");
                return;
            }

            // Without a service there is nothing to preload, so the method returns quietly.
            IBifrostService service = BiFrostServiceManager.getBiFrostService();
            if (service == null) {
                return;
            }

            if (service.getInitStatus()) {
                doPreload(service);
            } else {
                // Preloads only once initialisation succeeds; a failed init is logged with its
                // message and nothing is preloaded.
                service.addInitCallback(new IBifrostInitCallback() {
                    @Override
                    public void initFinish(boolean success, String errMsg) {
                        if (success) {
                            doPreload(service);
                        } else {
                            HbLogger.info(TAG_MP_PRELOAD, "preload skipped: mPaaS init failed, " + errMsg);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            // Catches Throwable so that a config or service failure never interrupts the rest of
            // initBusinessTask.
            HbLogger.error(TAG_MP_PRELOAD, "preload error: " + e.getMessage());
        }
    }

    private void doPreload(IBifrostService service) {
        // Each appId is tried on its own: blank entries are skipped, and a failure is logged
        // without stopping the remaining ids.
        for (String appId : PRELOAD_APP_IDS) {
            if (!TextUtils.isEmpty(appId)) {
                try {
                    service.preload(appId);
                    HbLogger.info(TAG_MP_PRELOAD, "preload start, appId=" + appId);
                } catch (Throwable preload) {
                    HbLogger.error(TAG_MP_PRELOAD, "preload fail, appId=" + appId + ", " + preload.getMessage());
                }
            }
        }
    }

    private void hotfix(Context context) {
        new HotFixAction().asyncUpdateConfiguration(context);
    }

    private void initFaceAuth(Context context) {
        new FaceAuthInitAction().asyncUpdateConfiguration(context);
    }

    public static void setGrayEnable(boolean grayEnable) {
        StartupHomePageTask.grayEnable = grayEnable;
    }

    public static boolean isGrayEnable() {
        return StartupHomePageTask.grayEnable;
    }

    /**
     * Writes true to five startup-optimisation flags on every home-page load, regardless of any
     * A/B result.
     */
    private void resetABTestValue(Context context) {
        SharedPrefsHelper.getInstance(context).putBoolean(StartupOptGrayTask.Companion.getStartupOptimizeOnKey(), true);
        SharedPrefsHelper.getInstance(context).putBoolean(StartupOptGrayTask.Companion.get680OptKey(), true);
        StartupOptGrayTask.Companion.setEnvironmentOptOn(context, true);
        StartupOptGrayTask.Companion.setHomePreloadOn(context, true);
        StartupOptGrayTask.Companion.set616OptOn(context, true);
    }

    @Deprecated
    private void update680OptAbTestValue(Context context) {
        try {
            // Looks up the A/B result for the given experiment ids and stores true only when a
            // result exists and its version ID matches the expected one. A null result stores
            // false, while an exception skips the write and leaves the stored value untouched.
            AbTestResult abTestResult = AbTestManager.getInstance()
                    .getAbTestResult(context, "202201111916477789", "202201111916489524", null,null);
            boolean hitTest = abTestResult != null && TextUtils.equals("202201111916490220", abTestResult.getVersionID());
            SharedPrefsHelper.getInstance(context).putBoolean(StartupOptGrayTask.Companion.get680OptKey(), hitTest);
            Log.d("simply", "202201111916477789:" + hitTest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    private void updateAnnotationLoaderAbTestValue(Context context) {
        // The annotation service loader flag follows the same match rule, and an exception leaves
        // the flag at its earlier value.
        try {
            AbTestResult abTestResult = AbTestManager.getInstance()
                    .getAbTestResult(context, "202203171946273283", "202203171946281369", null, null);
            boolean hitTest = abTestResult != null && TextUtils.equals("202203171946282312", abTestResult.getVersionID());
            SharedPrefsHelper.getInstance(context).putBoolean(StartupOptGrayTask.Companion.getAnnotationServiceLoaderKey(), hitTest);
            Log.d("simply", "annotation加载方案开关:" + hitTest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    private void updateAppEnvironmentABTestValue(Context context) {
        try {
            AbTestResult abTestResult = AbTestManager.getInstance()
                    .getAbTestResult(context, "202204191731335691", "202204191731340169", null, null);
            boolean hitTest = abTestResult != null && TextUtils.equals("202204191731340966", abTestResult.getVersionID());
            StartupOptGrayTask.Companion.setEnvironmentOptOn(context, hitTest);
            Log.d("simply", "202204191731335691:" + hitTest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    private void updateEcoNetworkOptOn(Context context) {
        try {
            AbTestResult abTestResult = AbTestManager.getInstance()
                    .getAbTestResult(context, "202205251041096337", "202205251041102525", null, null);
            boolean hitTest = abTestResult != null && TextUtils.equals("202205251041103915", abTestResult.getVersionID());
            StartupOptGrayTask.Companion.set616OptOn(context, hitTest);
            Log.d("simply", "202205251041096337:" + hitTest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    private void updateHomePreloadABTestValue(Context context) {
        try {
            AbTestResult abTestResult = AbTestManager.getInstance()
                    .getAbTestResult(context, "202204191733488980", "202204191733493635", null, null);
            boolean hitTest = abTestResult != null && TextUtils.equals("202204191733494327", abTestResult.getVersionID());
            StartupOptGrayTask.Companion.setHomePreloadOn(context, hitTest);
            Log.d("simply", "202204191733488980:" + hitTest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pattern as the other A/B updates: a null result or a different version ID
     * turns the OAID cache flag off, and an exception is printed and keeps the previous setting.
     */
    private void updateOaidCacheABTestValue(Context context) {
        try {
            AbTestResult abTestResult = AbTestManager.getInstance()
                    .getAbTestResult(context, "202204191723437956", "202204191723445195", null, null);
            boolean hitTest = abTestResult != null && TextUtils.equals("202204191723446410", abTestResult.getVersionID());
            StartupOptGrayTask.Companion.setOaidCacheOn(context, hitTest);
            Log.d("simply", "202204191723437956:" + hitTest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the config string only when the result's version args hold a non-empty
     * "um_professional_configJSON" entry; otherwise the config saved earlier is kept.
     */
    private void updateUmSwitch(Context context) {
        //get ab
        AbTestResult abTestResult = AbTestManager.getInstance()
                .getAbTestResult(context,"202309061624092056", "202309061624097929", null, null);
        if (abTestResult != null && abTestResult.getVersionArgs() != null && !TextUtils.isEmpty(abTestResult.getVersionArgs().get("um_professional_configJSON"))) {
            String str = abTestResult.getVersionArgs().get("um_professional_configJSON");
            if (!TextUtils.isEmpty(str)) {
                StartupOptGrayTask.Companion.saveUmConfig(context, str);
            }
        }
    }
}
