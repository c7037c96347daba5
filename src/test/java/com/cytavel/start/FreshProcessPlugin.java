package com.cytavel.start;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import android.app.Application;
import android.app.QueuedWork;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.navi.NaviSetting;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test host: Robolectric creates the manifest's Application for every test in one JVM, where on a
 * device each start is a new process. Before each Application is created, this clears the app's
 * once-a-process singletons (those whose init refuses or ignores a second call), once the last
 * start's startup tasks have finished, so every test's Application starts them as a fresh process would (the modules' registrations of ModuleManager
 * are emptied too, and AMap's location and navigation SDKs forget the privacy consent the last
 * test's start gave them); the app's crash handlers (CrashHandler, Tinker's),
 * which hand on to the handler they found, start again from the platform's, which prints the
 * crash as the JVM does. Retrofit takes its Android platform, as on a phone. Registered in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {

    private static final String[][] SINGLETONS = {
            {"com.cytavel.hiubt.HiUbtManager", "instance"},
            {"com.cytavel.configcenterclient.ConfigCenterManager", "instance"},
            {"com.cytavel.configcenterclient.ConfigUpdaterImpl", "INSTANCE"},
            // the dynamic config's repository, made once a process on the first start's client, and
            // its login receiver, registered once a process with the first start's local broadcasts
            {"com.cytavel.dyconfig.starter.AppStarter", "repository"},
            {"com.cytavel.dyconfig.starter.AppStarter", "followingLogin"},
            // ApmTask's battery metrics (each start's polling writes its own process's figures)
            {"com.cytavel.apm.matrix.battery.BatteryMetricManager", "instance"},
            // AdvertTask initialises WorkManager itself
            {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"},
            {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
            // stores that keep the first Application's preferences
            {"com.cytavel.filedownload.library_filedownload.utils.PreferenceUtils", "preferences"},
            {"com.iqiyi.android.qigsaw.core.common.ComponentSpStore", "preferences"},
            // blankj's Utils.getApp() keeps the first Application it found (its preferences, its files)
            {"com.blankj.utilcode.util.Utils", "sApp"},
            // the deferred startup actions run once a process (the home page, once shown, runs them)
            {"com.cytavel.actionqueue.core.ActionQueue", "executed"},
            // the home page once shown: a link then opens its page instead of starting the app
            {"com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl", "launched"},
            // each start's user module registers its login receiver with the process's local broadcasts
            {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"},
            // the hot fix starts once a process (HotFixAction after the home page)
            {"com.cytavel.hotfix.core.HelloHotFix", "initialized"},
            // the mPaaS framework started by the web container (MP.init)
            {"com.mpaas.core.MP", "init"},
            // the key exchange's helper of the last start (the home page renews its key checker on
            // it, with that start's key-exchange address): a new process makes its own on its first request
            {"com.cytavel.networking.crypto.utils.SecretHelper", "instance"},
    };

    /** The modules' registrations (services, navigators, actions), which refuse a second service. */
    private static final String[] MODULE_REGISTRIES = {"services", "navigators", "actions"};

    private static final Thread.UncaughtExceptionHandler PLATFORM_HANDLER = (thread, e) -> {
        System.err.print("Exception in thread \"" + thread.getName() + "\" ");
        e.printStackTrace();
    };

    /**
     * A task that saved preferences with apply() waits in QueuedWork until the write is on disk;
     * when the last test ended during that, Robolectric's reset of QueuedWork dropped the pending
     * write, and the task would wait for it for ever. Its process has ended, and the write with it:
     * a startup worker still waiting there with no write pending is woken (the wait ends on an
     * interrupt).
     */
    private static void endLostPreferenceWrites() {
        if (QueuedWork.hasPendingWork()) {
            return;
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String stack = Arrays.toString(thread.getValue());
            if (thread.getKey().getState() == Thread.State.WAITING && stack.contains("java.util.concurrent.CountDownLatch.await")
                    && stack.contains("android.app.QueuedWork.waitToFinish") && stack.contains("com.cytavel.startup.StartupManager")) {
                thread.getKey().interrupt();
            }
        }
    }

    /** Whether this sandbox's Retrofit has its platform (one Platform class a sandbox's class loader). */
    private static boolean retrofitOnAndroid;

    /**
     * Retrofit picks its platform once, as its Platform class initializes, and Android's (whose
     * Call.enqueue callbacks are posted to the main looper) only on the Dalvik VM: on this JVM they
     * would run on OkHttp's threads. The VM is named Dalvik while the class initializes, before any
     * start builds a Retrofit, so the callbacks come on the main thread as on a phone.
     */
    private static void chooseAndroidRetrofit() {
        if (retrofitOnAndroid) {
            return;
        }
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class<?> platform = Class.forName("retrofit2.Platform", true, FreshProcessPlugin.class.getClassLoader());
            Field chosen = platform.getDeclaredField("PLATFORM");
            chosen.setAccessible(true);
            if (!chosen.get(null).getClass().getName().equals("retrofit2.Platform$Android")) {
                throw new IllegalStateException("Retrofit chose its platform before the first start");
            }
            retrofitOnAndroid = true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot choose Retrofit's Android platform", e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Override
    public void onSetupApplicationState() {
        Thread.setDefaultUncaughtExceptionHandler(PLATFORM_HANDLER);
        chooseAndroidRetrofit();
        // the last start's startup tasks that its start did not wait for (AdvertTask initialising
        // WorkManager) end with its process: they finish before this start's singletons are cleared
        try {
            Field field = Class.forName("com.cytavel.startup.StartupManager").getDeclaredField("EXECUTOR");
            field.setAccessible(true);
            ThreadPoolExecutor workers = (ThreadPoolExecutor) field.get(null);
            long end = System.currentTimeMillis() + 30_000;
            while ((workers.getActiveCount() > 0 || !workers.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                if (end - System.currentTimeMillis() < 29_000) {
                    endLostPreferenceWrites();
                }
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException("cannot wait for the last start's tasks", e);
        }
        for (String[] singleton : SINGLETONS) {
            try {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot reset " + singleton[0], e);
            }
        }
        try {
            Object modules = Class.forName("com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager")
                    .getField("CONFIGURATION").get(null);
            for (String registry : MODULE_REGISTRIES) {
                Field field = modules.getClass().getDeclaredField(registry);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(modules)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reset the modules' registrations", e);
        }
        // the gateway's Retrofits (HttpSdk's map, ApiGateway's among them), each built on the client
        // of the start that made it (its key server, its keys): a new process builds them on its own
        try {
            ((Map<?, ?>) Class.forName("com.cytavel.networking.http.core.HttpSdk").getMethod("getRetrofitMap").invoke(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reset the gateway's Retrofits", e);
        }
        // the ad SDK's service (ServiceFactory.apiService), made once a process on the first start's
        // ad config: a new process makes it again on its own start's
        try {
            Field delegate = Class.forName("com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory").getDeclaredField("apiService$delegate");
            delegate.setAccessible(true);
            Object lazy = delegate.get(null);
            Field make = Class.forName("com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory$apiService$2").getDeclaredField("INSTANCE");
            make.setAccessible(true);
            Field initializer = lazy.getClass().getDeclaredField("initializer");
            initializer.setAccessible(true);
            initializer.set(lazy, make.get(null));
            Field unset = Class.forName("kotlin.UNINITIALIZED_VALUE").getDeclaredField("INSTANCE");
            unset.setAccessible(true);
            Field value = lazy.getClass().getDeclaredField("_value");
            value.setAccessible(true);
            value.set(lazy, unset.get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reset the ad service", e);
        }
        // the A/B assignments the last start fetched (a new process fetches its own)
        try {
            Class<?> abTest = Class.forName("com.cytavel.abtest.core.AbTestManager");
            Field experiments = abTest.getDeclaredField("experiments");
            experiments.setAccessible(true);
            ((Map<?, ?>) experiments.get(abTest.getMethod("getInstance").invoke(null))).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reset the A/B assignments", e);
        }
        // blankj's SPUtils keeps each file's preferences of the Application that first asked (the last
        // start's once-a-day marks among them); the client init and the push start run once a process
        try {
            Field preferences = Class.forName("com.blankj.utilcode.util.SPUtils").getDeclaredField("SP_UTILS_MAP");
            preferences.setAccessible(true);
            ((Map<?, ?>) preferences.get(null)).clear();
            Field claimed = Class.forName("com.cytavel.atlas.application.task.delaytask.InitClientTask").getDeclaredField("requestClaimed");
            claimed.setAccessible(true);
            ((AtomicBoolean) claimed.get(null)).set(false);
            Class<?> pushTask = Class.forName("com.cytavel.atlas.application.task.asyn.PushTask");
            Field pushStarted = pushTask.getDeclaredField("isJPushInit");
            pushStarted.setAccessible(true);
            pushStarted.setBoolean(pushTask.getMethod("create").invoke(null), false);
            pushTask.getField("isClientIdReady").setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reset the preferences' store and the once-a-process starts", e);
        }
        // the router's singleton services (the account service keeps its login observers)
        try {
            Field field = Class.forName("com.sankuai.waimai.router.service.ServiceLoader").getDeclaredField("SINGLETONS");
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reset the router's singletons", e);
        }
        // the web container: BifrostManager's engine state (started, its callbacks, the first
        // Application), the framework's services (the H5 container's pages) and the engine's bridges
        // and switches; a new process starts them again
        try {
            Field delegate = Class.forName("com.cytavel.bifrost.BifrostManager").getDeclaredField("instance$delegate");
            delegate.setAccessible(true);
            kotlin.Lazy<?> manager = (kotlin.Lazy<?>) delegate.get(null);
            if (manager.isInitialized()) {
                Field proxy = manager.getValue().getClass().getDeclaredField("proxy");
                proxy.setAccessible(true);
                proxy.set(manager.getValue(), Class.forName("com.cytavel.bifrost.bifrostmanager.BifrostManagerV2")
                        .getDeclaredConstructor().newInstance());
            }
            Class<?> agent = Class.forName("com.alipay.mobile.framework.LauncherApplicationAgent");
            Object framework = agent.getMethod("getInstance").invoke(null);
            Field services = agent.getDeclaredField("microApplicationContext");
            services.setAccessible(true);
            Constructor<?> context = services.getType().getDeclaredConstructor();
            context.setAccessible(true);
            services.set(framework, context.newInstance());
            Field bridges = Class.forName("com.mpaas.mriver.api.engine.MriverEngine").getDeclaredField("BRIDGES");
            bridges.setAccessible(true);
            ((Collection<?>) bridges.get(null)).clear();
            Field configs = Class.forName("com.mpaas.mriver.api.integration.Mriver").getDeclaredField("CONFIGS");
            configs.setAccessible(true);
            ((Map<?, ?>) configs.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reset the web container", e);
        }
        // the SDKs keep the consent in the process; withdrawing it needs a context: the last test's
        Application last = RuntimeEnvironment.application;
        if (last != null) {
            AMapLocationClient.updatePrivacyAgree(last, false);
            NaviSetting.updatePrivacyAgree(last, false);
            MapsInitializer.updatePrivacyAgree(last, false);
        }
        // utilcode's activity record (UtilsActivityLifecycleImpl) keeps the last app's activities and
        // the app-status listeners every start registered (AppUtils): a new process has none of them
        // (Utils' own Application is cleared with the singletons above)
        if (last == null) {
            return; // the first start: nothing kept yet (and no main looper for utilcode's record)
        }
        // ButterKnife's one-tap-a-frame switch: a tap turns it off until its main-thread post turns it
        // on again; a test that ended before that post ran left it off, and a new process starts on (after
        // the first start: the class makes its handler on the main looper)
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reset ButterKnife's tap switch", e);
        }
        // the process's lifecycle (ProcessLifecycleOwner) counts the started and resumed activities of
        // every start: a new process counts from none, so its app's first stop reaches ON_STOP
        try {
            Class<?> owner = Class.forName("androidx.lifecycle.ProcessLifecycleOwner");
            Object process = owner.getMethod("get").invoke(null);
            for (String counter : new String[] {"mStartedCounter", "mResumedCounter"}) {
                Field field = owner.getDeclaredField(counter);
                field.setAccessible(true);
                field.setInt(process, 0);
            }
            for (String sent : new String[] {"mPauseSent", "mStopSent"}) {
                Field field = owner.getDeclaredField(sent);
                field.setAccessible(true);
                field.setBoolean(process, true);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reset the process's lifecycle", e);
        }
        try {
            Class<?> lifecycle = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl");
            Field instance = lifecycle.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            Object record = instance.get(null);
            for (Field field : lifecycle.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(record);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (field.getType() == int.class) {
                    field.setInt(record, 0);
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(record, false);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reset utilcode's activity record", e);
        }
    }
}
