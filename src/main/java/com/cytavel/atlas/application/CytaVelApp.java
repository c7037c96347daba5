/*
 * Drives application startup: records timing marks, picks the environment, installs crash
 * protection, queues startup and idle-time tasks, and wires foreground/background reporting.
 * onCreate runs these steps in a fixed order, and most of them read the isMainProcess, envTag and
 * isRelease fields it sets first. Crash handlers, the StartupManager task list, UMTask and status
 * events are main-process only. Other processes still initialise the task manager and the idle
 * dispatcher, and get a reduced Bifrost setup. Subclasses supply the default environment through
 * initEnv.
 */
package com.cytavel.atlas.application;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.Utils;
import com.efs.sdk.launch.LaunchManager;
import com.cytavel.atlas.StartupTimer;
import com.cytavel.atlas.application.rx.RxPlugin;
import com.cytavel.atlas.application.task.AbTestTask;
import com.cytavel.atlas.application.task.AdvertTask;
import com.cytavel.atlas.application.task.AnnouncementTask;
import com.cytavel.atlas.application.task.ApmTask;
import com.cytavel.atlas.application.task.AppEnvironmentTask;
import com.cytavel.atlas.application.task.DatabaseTask;
import com.cytavel.atlas.application.task.DateTimeInitTask;
import com.cytavel.atlas.application.task.DeepLinkTask;
import com.cytavel.atlas.application.task.DelayActionQueueInitTask;
import com.cytavel.atlas.application.task.HLRouterTask;
import com.cytavel.atlas.application.task.HelloAllPayTask;
import com.cytavel.atlas.application.task.HelloCacheTask;
import com.cytavel.atlas.application.task.JHYInitTask;
import com.cytavel.atlas.application.task.LazyModuleTask;
import com.cytavel.atlas.application.task.LegoTask;
import com.cytavel.atlas.application.task.LogTask;
import com.cytavel.atlas.application.task.NetTask;
import com.cytavel.atlas.application.task.RemoveWebViewCacheTask;
import com.cytavel.atlas.application.task.SNInitTask;
import com.cytavel.atlas.application.task.ShortCutTask;
import com.cytavel.atlas.application.task.TangramInitTask;
import com.cytavel.atlas.application.task.UbtTask;
import com.cytavel.atlas.application.task.UriRouterTask;
import com.cytavel.atlas.application.task.asyn.ActivityLifecycleTask;
import com.cytavel.atlas.application.task.asyn.BundleLibraryTask;
import com.cytavel.atlas.application.task.asyn.CheatingDetectionTask;
import com.cytavel.atlas.application.task.asyn.ConstrictModuleTask;
import com.cytavel.atlas.application.task.asyn.DeviceInfoTask;
import com.cytavel.atlas.application.task.asyn.MapTask;
import com.cytavel.atlas.application.task.asyn.NotificationTask;
import com.cytavel.atlas.application.task.asyn.PayTask;
import com.cytavel.atlas.application.task.asyn.ResourceTask;
import com.cytavel.atlas.application.task.asyn.ServerFingerTask;
import com.cytavel.atlas.application.task.asyn.UpdateLibTask;
import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.atlas.business.crash.CrashHandler;
import com.cytavel.atlas.homepage.StartupHomePageTask;
import com.cytavel.atlas.utils.ContextHelper;
import com.cytavel.atlas.utils.PrivacyPolicyPrefs;
import com.cytavel.atlas.utils.ProcessChecker;
import com.cytavel.bifrost.services.BiFrostConfig;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.doraemonkitnoop.DoraemonKitDelegate;
import com.cytavel.oaid.OaidProvider;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.UbtPointEvent;
import com.cytavel.hotfix.reporter.ReporterFactory;
import com.cytavel.hotfix.util.TinkerManager;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.rent.tabs.HomeTabRegistrar;
import com.cytavel.startup.StartupManager;
import com.cytavel.startup.util.DelayInitDispatcher;
import com.cytavel.startup.v2.task.TaskManager;
import com.cytavel.startupprotect.mock.NetCheckerMock;
import com.cytavel.startupprotect.protection.CrashInfoHolder;
import com.cytavel.startupprotect.protection.GroupEnum;
import com.cytavel.startupprotect.protection.ProtectionState;
import com.cytavel.startupprotect.protection.StageEnum;
import com.cytavel.thread.pool.HelloThreadPool;

public abstract class CytaVelApp extends App {

    /**
     * False until onCreate sets it from ProcessChecker, so main-process-only steps see false if
     * they run earlier.
     */
    private boolean isMainProcess = false;
    /**
     * Separates the first foreground callback (launch) from later returns to foreground; cleared
     * after the first report.
     */
    private boolean startFirst = true;

    /**
     * Environment tag passed to the startup tasks; "pro" makes isRelease true.
     */
    private String envTag;

    private boolean isRelease;


    public CytaVelApp(Application application,
                        int tinkerFlags,
                        boolean tinkerLoadVerifyFlag,
                        long applicationStartElapsedTime,
                        long applicationStartMillisTime,
                        Intent tinkerResultIntent) {

        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        LaunchManager.onTraceApp(getApplication(), "appAttachBaseContext", true);
        super.onBaseContextAttached(base);
        // Taken after the superclass attach work, so that work falls outside every measured phase.
        StartupTimer.attachBaseContextMillis = System.currentTimeMillis();
        LaunchManager.onTraceApp(getApplication(), "appAttachBaseContext", false);
        // ContextHelper gets the base context here, before onCreate and before any task runs.
        ContextHelper.init(base);
    }

    @Override
    protected ReporterFactory getHelloTinkerReporters() {
        return super.getHelloTinkerReporters();
    }

    @Override
    public void onCreate() {
        // Taken before super.onCreate, so the superclass setup falls into the Application_End
        // phase that ends at appEndMillis.
        StartupTimer.appCreateMillis = System.currentTimeMillis();
        super.onCreate();

        // Must run before initUMeng and the other steps that branch on the process check.
        isMainProcess = ProcessChecker.isMainProcess(getApplication());


        // getAppContext works here because super.onCreate has just stored the instance in App.
        initUMeng(getAppContext());

        DoraemonKitDelegate.init(getApplication());

        // A non-null DoraemonKitDelegate value replaces the subclass default. E.g. default "pro"
        // plus a returned tag other than "pro" makes isRelease false, and every task below is
        // built with the replaced tag.
        envTag = initEnv();
        String value = DoraemonKitDelegate.getValue(envTag);
        if (value != null) {
            envTag = value;
        }

        isRelease = "pro".equals(envTag);


        // Installed before tasks are queued, so an uncaught exception during task setup reaches
        // the handler; in the main process it also initialises CrashInfoHolder before
        // initSafeNormalTask reads its safe-mode flag.
        initStartupProtection();

        initSafeNormalTask();

        initIdleTask();

        // Application_End mark: Bifrost setup, the net-checker mock and the status listener after
        // this line are not counted.
        StartupTimer.appEndMillis = System.currentTimeMillis();

        initBifrost();

        NetCheckerMock.INSTANCE.createNetCheckerMock();

        ProtectionState.reset();

        // Closes the appOnCreate trace; initAppStatus runs outside it.
        LaunchManager.onTraceApp(getApplication(), "appOnCreate", false);

        initAppStatus();
    }


    private void initAppStatus() {
        // Only the main process reports status switches. Each event carries whether notifications
        // are enabled ("1" or "0") and an event type. The first foreground callback is labelled as
        // launch, later foreground callbacks as returning to the foreground, and background
        // callbacks as moving to the background.
        if (isMainProcess) {
            AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
                @Override
                public void onForeground(Activity activity) {
                    if (startFirst) {
                        UbtPointEvent event = new UbtPointEvent("triggerExpose_rentcar_app_status_switch", "rentCars");
                        event.putBusinessInfo("pushStatus", hasNotificationPermission() ? "1" : "0");
                        event.putBusinessInfo("eventType", "启动");
                        HiUbtManager.getInstance().trackEvent(event);
                        // Cleared after the first report, so every later foreground callback takes
                        // the else branch.
                        CytaVelApp.this.startFirst = false;
                    } else {
                        UbtPointEvent event = new UbtPointEvent("triggerExpose_rentcar_app_status_switch", "rentCars");
                        event.putBusinessInfo("pushStatus", hasNotificationPermission() ? "1" : "0");
                        event.putBusinessInfo("eventType", "切回前台");
                        HiUbtManager.getInstance().trackEvent(event);
                    }
                }

                @Override
                public void onBackground(Activity activity) {
                    UbtPointEvent event = new UbtPointEvent("triggerExpose_rentcar_app_status_switch", "rentCars");
                    event.putBusinessInfo("pushStatus", hasNotificationPermission() ? "1" : "0");
                    event.putBusinessInfo("eventType", "切换至后台");
                    HiUbtManager.getInstance().trackEvent(event);
                }
            });
        }
    }


    public boolean hasNotificationPermission() {
        NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Below API 24 (N) areNotificationsEnabled is unavailable, so notifications count as
        // allowed; on newer versions a null manager reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return notificationManager != null && notificationManager.areNotificationsEnabled();
        }
        return true;
    }

    private void initStartupProtection() {
        // Non-main processes get no startup protection. Here CrashHandler becomes the default
        // uncaught-exception handler only when CrashInfoHolder asks for it, and the hotfix crash
        // handler is installed separately when enabled for the app.
        if (isMainProcess) {
            CrashInfoHolder.INSTANCE.init(getApplication());
            ProtectionState.setStage(GroupEnum.STARTUP, StageEnum.STARTUP);
            if (CrashInfoHolder.INSTANCE.needCrashHandler()) {
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
                CrashInfoHolder.INSTANCE.onCrashHandlerSet();
            }
            if (TinkerManager.isHotfixCrashEnabled(getApplication())) {
                TinkerManager.INSTANCE.installCrashHandler();
            }
        }
    }


    private void initSafeNormalTask() {
        // In safe mode any Exception from task setup is printed and swallowed, so onCreate goes on
        // to the idle tasks and timing marks. Without safe mode it propagates and ends onCreate;
        // Errors are caught in neither case.
        if (CrashInfoHolder.INSTANCE.isSafeModeEnabled()) {
            try {
                initNormalTask();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            initNormalTask();
        }
    }

    private void initTaskManager(Context context) {
        // Runs in every process before StartupManager.init, so the task manager, the platform
        // service loader and the config centre exist when tasks are built.
        TaskManager.initialize(context, true);
        HLPlatformServiceLoader.initialize(context);
        // The config centre every startup task reads (UBT's privacy mode, the A/B and gray switches);
        // TangramInitTask applies its server configuration later.
        ConfigCenterManager.init(context);
        configGrayOpt();
        // The OAID cache option follows StartupOptGrayTask's gray flag, read only after the config
        // centre above is initialised.
        OaidProvider.INSTANCE.setOptEnabled(StartupOptGrayTask.Companion.isOaidCacheOn(context));
    }

    private void configGrayOpt() {
        // Both switches are forced on at every startup, regardless of any configured value.
        ConfigCenterManager.setEnabled(true);
        StartupHomePageTask.setGrayEnable(true);
    }

    /**
     * Default environment tag; onCreate may replace it with DoraemonKitDelegate's value.
     */
    protected abstract String initEnv();

    private void initNormalTask() {
        Application application = getApplication();

        initTaskManager(application);

        // StartupManager is initialised in every process, but only the main process adds tasks and
        // starts it.
        StartupManager startup = StartupManager.init(application, isRelease);

        if (isMainProcess) {
            // Tasks are added in this order, with RxPlugin and DatabaseTask first. Most receive
            // envTag and/or isRelease, so they all see the environment chosen in onCreate. How
            // insertion order maps to execution is up to StartupManager.
            startup.addTask(new RxPlugin())
                    .addTask(new DatabaseTask(envTag))

                    .addTask(new AppEnvironmentTask(envTag))
                    .addTask(new UbtTask(isRelease, envTag))
                    .addTask(new NetTask(isRelease, envTag))
                    .addTask(new UriRouterTask(isRelease, envTag))
                    .addTask(new JHYInitTask(isRelease, envTag))
                    .addTask(new SNInitTask(isRelease, envTag))
                    .addTask(new AdvertTask(envTag))
                    .addTask(new HelloAllPayTask(isRelease, envTag))
                    .addTask(new ApmTask(envTag))
                    .addTask(new ServerFingerTask(envTag))
                    .addTask(new ConstrictModuleTask(envTag))

                    .addTask(new PayTask())
                    .addTask(new LogTask(isRelease))

                    .addTask(new TangramInitTask(isRelease, envTag))
                    .addTask(new MapTask(isRelease))
                    .addTask(new ResourceTask())
                    .addTask(new NotificationTask())
                    .addTask(new CheatingDetectionTask(component()))
                    .addTask(new ActivityLifecycleTask())
                    .addTask(new BundleLibraryTask())
                    .addTask(new AnnouncementTask(application))

                    .addTask(new UpdateLibTask(isRelease, envTag))
                    .addTask(new DeviceInfoTask())
                    .addTask(new HelloCacheTask())
                    .addTask(new HLRouterTask(application))

                    .addTask(new DateTimeInitTask())
                    .addTask(new AbTestTask(application, isRelease, envTag))

                    .addTask(new StartupOptGrayTask(application))

                    .addTask(new DelayActionQueueInitTask())

                    .addTask(new RemoveWebViewCacheTask())
                    .addTask(new LegoTask());

            // Both calls happen only in the main process, right after the tasks are queued;
            // deferred work starts after the regular start call.
            startup.start();
            startup.startDeferred();

        }
    }


    private void initUMeng(Context context) {
        // Needs both the main process and recorded privacy consent; UMTask then goes to
        // HelloThreadPool's lazy instance instead of running inline.
        if (isMainProcess && PrivacyPolicyPrefs.isPrivacyAgreed(context)) {
            HelloThreadPool.Companion.getLazyInstance().execute(new UMTask(context));
        }
    }


    private void initIdleTask() {
        Application application = getApplication();
        // Runs in every process; the deep-link, shortcut and lazy-module tasks are handed to
        // DelayInitDispatcher instead of being run inline in onCreate.
        new DelayInitDispatcher(application)
                .addTask(new DeepLinkTask())
                .addTask(new ShortCutTask(application))
                .addTask(new LazyModuleTask(application))
                .start();
    }

    private void initBifrost() {
        // Secondary processes get only the cross-process initialisation and return. The main
        // process sets the framework provider, preloads the AI tab experiment and copies the
        // WX_APP_ID manifest meta-data into BiFrostConfig.
        if (!isMainProcess) {
            BiFrostServiceManager.initMPaasWithOtherProcess(getApplication());
            return;
        }
        BiFrostServiceManager.setmPaasFrameworkProvider(getApplication());
        HomeTabRegistrar.INSTANCE.preloadAITabExperiment(getApplication());
        BiFrostConfig.Companion.getInstance().setWxId(MetaDataUtils.getMetaDataInApp("WX_APP_ID"));
    }


}
