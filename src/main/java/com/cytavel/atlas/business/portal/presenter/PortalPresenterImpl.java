/*
 * Drives app startup from the launch activity. handleLaunchIntent reads the privacy-consent and
 * first-launch flags, then either shows the guide or shows the main page and starts the home flow,
 * which requests location and refreshes splash visibility. That refresh waits in pendingTasks
 * until onSplashDone drains it. Consent triggers a fingerprint refresh, an OAID request and client
 * init on IO threads. A pool thread opens the socket and registers login and network receivers
 * under the presenter lock, and onDestroy sets destroyed and unregisters both under the same lock,
 * so registration after destroy is skipped.
 */
package com.cytavel.atlas.business.portal.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrelia.cknetworking.utils.NetworkUtil;
import com.cytavel.advertbundle.ubt.AttributionEventHelper;
import com.cytavel.android.component.logger.core.HbLogger;
import com.cytavel.atlas.StartupTimer;
import com.cytavel.atlas.application.task.delaytask.InitClientAction;
import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.atlas.business.portal.SplashAdManager;
import com.cytavel.atlas.business.push.systemnotice.SystemNoticeHelper;
import com.cytavel.atlas.netapi.AppTcpManager;
import com.cytavel.atlas.utils.PermissionPrefs;
import com.cytavel.atlas.utils.PrivacyPolicyPrefs;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.devicefingerprint.DeviceFingerprint;
import com.cytavel.devicefingerprint.DeviceFingerprintHelper;
import com.cytavel.devicefingerprint.entity.Fingerprint;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.mapbundle.LocationManager2;
import com.cytavel.networking.crypto.utils.SecretChecker;
import com.cytavel.networking.crypto.utils.SecretHelper;
import com.cytavel.oaid.OaidProvider;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.router.ServiceRouter;
import com.cytavel.routerprotocol.service.homepage.HomepageLoadCallback;
import com.cytavel.thread.pool.HelloThreadPool;
import com.cytavel.transactorlibrary.core.TransactorManager;
import com.cytavel.user.service.AdvertLoadListener;
import com.cytavel.userbundle.business.login.LoginRequirer;
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.cytavel.executor.IoExecutors;
import kotlin.Unit;

public class PortalPresenterImpl extends AbstractPresenter implements PortalPresenter {

    /**
     * Holds refresh tasks deferred until the splash ends; runPendingTasks drains it when
     * onSplashDone first fires. A concurrent queue tolerates access from more than one thread.
     */
    private final ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    /**
     * Cached privacy consent: read from prefs in handleLaunchIntent and set to true in
     * onPrivacyAgreed.
     */
    private boolean isAgreed;
    /**
     * Set by startHomeFlow so the location request and splash refresh start once per presenter. It
     * also decides whether onAdvertFinished starts the splash worker.
     */
    private boolean homeShown;
    private PortalView view;
    /**
     * Static flag set by handleLaunchIntent and not reset anywhere in this class, so it stays true
     * for the rest of the process.
     */
    public static boolean launched;

    /**
     * Guards onSplashDone so that startup timing is reported and pending tasks are drained only on
     * the first call.
     */
    private boolean splashFinished = false;

    /**
     * Read and written only under the presenter lock, so background receiver registration sees
     * whether onDestroy has already run.
     */
    private boolean destroyed = false;

    /**
     * initPreferences runs on every construction, writing a new progressKey and resetting several
     * flags.
     */
    public PortalPresenterImpl(Activity activity, PortalView view) {
        super(activity, view);
        this.view = view;
        initPreferences();
    }

    /**
     * Routes a deep link from the launch extras. With needLogin, opening schemePath is deferred to
     * LoginRequirer, which gets openScheme as its second callback; otherwise schemePath opens at
     * once when non-empty. A null bundle does nothing.
     */
    private void handleSchemeBundle(final Bundle bundle) {
        if (bundle != null) {
            final String schemePath = bundle.getString("schemePath");
            final boolean needLogin = bundle.getBoolean("needLogin");
            if (needLogin) {
                LoginRequirer.requireLogin(context,
                        PortalPresenterImpl::returnNull,
                        () -> openScheme(schemePath));
            } else {
                if (!TextUtils.isEmpty(schemePath)) {
                    IntentNavigator.with(context).url(schemePath).start();
                }
            }
        }
    }

    /**
     * Returns early when a client id is already stored; otherwise it hands asyncUpdateConfig to
     * the IO executor. The lambda captures only the trigger and the application context, not the
     * presenter. A failed submission is logged by exception class name only.
     */
    private void initClient(String trigger) {
        try {
            Context appContext = context.getApplicationContext();
            if (!TextUtils.isEmpty(ClientIdUtil.getClientId(appContext))) {
                HbLogger.log("RentActivationTiming", "client_init early_skip=cached trigger=" + trigger);
                return;
            }
            IoExecutors.io().execute(() -> asyncUpdateConfig(trigger, appContext));
        } catch (Exception e) {
            HbLogger.log("RentActivationTiming",
                    "client_init early_submit_failed type=" + e.getClass().getSimpleName());
        }
    }

    /**
     * Static, so the IO task holds no presenter reference. It logs the trigger, runs
     * InitClientAction, and on failure logs only the exception's simple class name.
     */
    private static void asyncUpdateConfig(String trigger, Context appContext) {
        try {
            HbLogger.log("RentActivationTiming", "client_init trigger=" + trigger);
            new InitClientAction().asyncUpdateConfiguration(appContext);
        } catch (Exception e) {
            HbLogger.log("RentActivationTiming",
                    "client_init early_failed type=" + e.getClass().getSimpleName());
        }
    }

    /**
     * Returns null where the Kotlin callback type expects Unit. It opens schemePath only when it
     * is non-empty.
     */
    private Unit openScheme(String schemePath) {
        if (!TextUtils.isEmpty(schemePath)) {
            IntentNavigator.with(context).url(schemePath).start();
        }
        return null;
    }

    @Override
    public void enableAnalytics() {
        HiUbtManager.getInstance().setAppListReporting(true);
    }

    /**
     * The duplicate-launcher check must come first, so a redundant launcher activity finishes
     * before any prefs are written or the view is driven.
     */
    @Override
    public void handleLaunchIntent(Intent intent) {
        launched = true;
        if (finishIfLauncherDuplicate(intent)) {
            return;
        }

        isAgreed = PrivacyPolicyPrefs.isPrivacyAgreed(context);
        if (isAgreed) {
            initClient("portal_init");
        }

        // On first activation the permission-explain flag is cleared, then set again just below
        // only if the guide is shown.
        boolean isFirstStart = PermissionPrefs.isFirstActive(context);
        if (isFirstStart) {
            PermissionPrefs.setPermissionExplainShown(context, false);
        }

        // 处理第一次启动，尚未同意主页面逻辑
        if (!isAgreed && isFirstStart) {
            PermissionPrefs.setPermissionExplainShown(context, true);
            view.showGuide();
        }
        // 已经同意过其他条款下的主页面逻辑
        else {
            PermissionPrefs.setPinCodeCheckedOnFirstOpen(context);
            view.showMainPage();
            // The home flow starts once even if proceedToHome already ran. The advert is shown
            // only when one is configured and advertFinished, which is static, is still false.
            if (!homeShown) {
                if (SplashAdManager.hasSplashAdvert()) {
                    if (!advertFinished) {
                        view.showAdvert();
                    }
                }
                startHomeFlow();
            }
            DeviceFingerprintHelper.Companion.refresh();
        }

        // getExtras can return null, which handleSchemeBundle treats as no deep link.
        final Bundle bundle = intent.getExtras();
        handleSchemeBundle(bundle);

        SystemNoticeHelper.showSystemNoticeWithCoroutine(context, coroutine);

        //隐私政策同意与否都初始化socket
        HelloThreadPool.Companion.getLazyInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The socket opens regardless of consent. Registration happens under the lock so
                // it cannot interleave with onDestroy's unregistering, and it is skipped once
                // destroyed is set.
                AppTcpManager.initSocket(context);
                synchronized (PortalPresenterImpl.this) {
                    if (!destroyed) {
                        registerLoginReceiver();
                        registerNetworkReceiver();
                    }
                }
                // Permission reports run on this pool thread after registration, outside the lock.
                reportCameraPermission();
                reportLocationPermission();
            }
        });
    }

    /**
     * The first call records the main-phase end time, reports startup and runs the deferred splash
     * refreshes; later calls do nothing.
     */
    @Override
    public void onSplashDone(boolean hasAdvert) {
        if (!splashFinished) {
            splashFinished = true;
            StartupTimer.mainEndMillis = System.currentTimeMillis();
            StartupTimer.reportStartup();
            runPendingTasks();
        }
    }

    /**
     * Persists consent before refreshing the fingerprint and requesting OAID, then sets isAgreed
     * and starts client init tagged privacy_agreed. initClient itself returns early if a client id
     * is already cached.
     */
    @Override
    public void onPrivacyAgreed() {
        PrivacyPolicyPrefs.setPrivacyAgreed(context);
        //刷新设备指纹id
        refreshFingerprint();
        fetchRemoteConfig();
        isAgreed = true;

        initClient("privacy_agreed");
    }

    @Override
    public void proceedToHome() {
        view.showMainPage();
        // The home flow asks the view to prepare location, which proceeds here again: start it once.
        if (!homeShown) {
            startHomeFlow();
        }
    }

    /**
     * Sets the static advertFinished first, so any later splash refresh hides the splash. It then
     * opens version update and notifies whichever of the two advert listeners ServiceRouter
     * returns non-null. The splash worker starts only if the home flow has already begun.
     */
    @Override
    public void onAdvertFinished() {
        markAdvertFinished();
        showVersionUpdate();
        HomepageLoadCallback nativeRouter = ServiceRouter.getService(HomepageLoadCallback.class);
        if (nativeRouter != null) {
            nativeRouter.afterLoadAdvert();
        }
        AdvertLoadListener hybridRouter = ServiceRouter.getService(AdvertLoadListener.class);
        if (hybridRouter != null) {
            hybridRouter.afterLoadAdvert();
        }
        SystemNoticeHelper.showSystemNotice(context);

        if (homeShown) {
            SplashAdManager.startSplashWorker();
        }
    }

    @Override
    public void startBackgroundTasks() {
        HelloThreadPool.Companion.getLazyInstance().execute(new UMTask(context));
    }

    /**
     * Sets homeShown before requestLocation, so the guards in proceedToHome and handleLaunchIntent
     * already hold while location is being prepared.
     */
    private void startHomeFlow() {
        homeShown = true;
        //请求定位
        requestLocation();
    }

    /**
     * hasAdvert is sampled here and captured by the deferred refresh. Example: with an advert
     * configured and not yet finished, the refresh calls setSplashVisible(true); if
     * onAdvertFinished ran before the refresh, it calls setSplashVisible(false).
     */
    private void requestLocation() {
        LocationManager2.getInstance().startLocation(context, null);
        SharedPrefsHelper.getInstance(context).putLong("start_location_time", System.currentTimeMillis());
        final boolean hasAdvert = SplashAdManager.hasSplashAdvert();

        view.prepareLocation();
        try {
            // check attribution
            if (PermissionPrefs.isFirstActive(context)) {
                SharedPrefsHelper.getInstance(context, "sp_hello_bike_app")
                        .putBoolean("APP_FIRST_ACTIVE", false);
                AttributionEventHelper.addAttributionEvent("market_activate", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            final Runnable refreshSplashTask = () -> refreshSplash(hasAdvert);

            if (splashFinished) {
                // splash已经完成，直接执行
                refreshSplashTask.run();
            } else {
                // splash未完成，添加到pending queue
                pendingTasks.add(refreshSplashTask);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the splash only when an advert existed at request time and advertFinished is still
     * false.
     */
    private void refreshSplash(boolean hasAdvert) {
        view.setSplashVisible(hasAdvert && !advertFinished);
    }


    private void markAdvertFinished() {
        advertFinished = true;
    }

    /**
     * Polls until the queue is empty; the null check covers the queue emptying between isEmpty and
     * poll.
     */
    private void runPendingTasks() {
        while (!pendingTasks.isEmpty()) {
            final Runnable refreshSplashTask = pendingTasks.poll();
            if (refreshSplashTask != null) {
                refreshSplashTask.run();
            }
        }
    }

    /**
     * When some other activity is already the task root and this one was started by a MAIN intent
     * with the LAUNCHER category, this activity finishes and the caller returns true to stop. A
     * null intent never finishes the activity.
     */
    private boolean finishIfLauncherDuplicate(Intent intent) {
        final Activity activity = (Activity) super.context;
        if (!activity.isTaskRoot() && (intent != null)) {
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                activity.finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Writes a fresh 32-character progressKey (a random UUID with its dashes removed), resets four
     * shown-flags to false and clears the sp_redpacket_bike store.
     */
    private void initPreferences() {
        String hashKey = UUID.randomUUID().toString().replaceAll("-", "");
        SharedPrefsHelper.getInstance(context, "sp_splash_launch").putString("progressKey", hashKey);
        SharedPrefsHelper.getInstance(context).putBoolean("scanStatusBikeAreaKnow", false)
                .putBoolean("scanStatusEBikeAreaKnow", false)
                .putBoolean("scanStatusMiddleOldKnow", false)
                .putBoolean("isArrearsPayAlreadyShown", false);
        //清空红包
        SharedPrefsHelper.getInstance(context, "sp_redpacket_bike")
                .clear();
    }

    /**
     * When a SecretHelper with a checker exists, it clears that helper's prefs, collects a new
     * fingerprint, and rebuilds the checker with the same URL, crypto and prefs but the new
     * fingerprint, then checks expiry. DeviceFingerprintHelper is notified whether or not a
     * SecretHelper exists.
     */
    private void refreshFingerprint() {
        DeviceFingerprint.setLegacyEnabled(true);//更新一次设备指纹id
        SecretHelper sh = SecretHelper.Companion.getInstance();
        if (sh != null) {//更新加解密的指纹
            SecretChecker sc = sh.getSecretChecker();
            if (sc != null) {
                sh.getPrefs().clearAll();
                final Fingerprint fp = DeviceFingerprint.collectFingerprint(context, true);//拿到fp
                sh.setFp(fp);//set进SecretHelper
                sh.setSecretChecker(new SecretChecker(sc.getSecretUrl(), sc.getCrypto(), fp.getFingerprint(), sc.getPrefs()));
                sh.checkSecretIsExpired();
            }
        }
        DeviceFingerprintHelper.instance.onPrivacyAgreed();

    }

    /**
     * Runs the OAID request on the IO executor and logs each non-null message it reports. A
     * submission failure is printed and ignored.
     */
    private void fetchRemoteConfig() {
        try {
            IoExecutors.io().submit(new Runnable() {

                private static void logMessage(String message) {
                    if (message != null) {
                        HbLogger.logRaw(message);
                    }
                }

                @Override
                public void run() {
                    OaidProvider.INSTANCE.request(context, message -> {
                        logMessage(message);
                        return null;
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-null only while registered; unregisterNetworkReceiver clears it, so repeated unregister
     * calls do nothing.
     */
    BroadcastReceiver networkReceiver;

    /**
     * Registers only when offline at call time. On the first connectivity broadcast with an active
     * network, it opens the socket, unregisters itself and marks the network available to
     * TransactorManager.
     */
    private void registerNetworkReceiver() {
        if (NetworkUtil.isNetworkConnected(context)) {
            return;
        }

        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetFlowInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetFlowInfo != null) {
                        AppTcpManager.initSocket(context);
                        unregisterNetworkReceiver();
                        TransactorManager.getInstance().setNetworkAvailable(true);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(999);
        this.context.registerReceiver(networkReceiver, filter);

    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            this.context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

    }

    // 相机权限埋点
    private void reportCameraPermission() {
        HashMap<String, String> map = new HashMap<>();
        final boolean isP = ContextCompat.checkSelfPermission(
                this.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        // authority is "1" when the camera permission is granted, otherwise "0".
        map.put("authority", isP ? "1" : "0");

        UbtUtil.addPlatformCustomEvent("Camera.permissions", map);
    }

    // 定位权限埋点
    private void reportLocationPermission() {
        HashMap<String, String> map = new HashMap<>();
        // Only coarse location is checked, with the same "1"/"0" encoding.
        final boolean isP = ContextCompat.checkSelfPermission(
                this.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        map.put("authority", isP ? "1" : "0");

        UbtUtil.addPlatformCustomEvent("Positioning.authority", map);
    }

    /**
     * Created lazily and set back to null on unregister.
     */
    private LoginOrOutReceiver loginReceiver;

    /**
     * Reuses one LoginOrOutReceiver with this presenter as its listener, receiving the login and
     * logout actions through local broadcasts.
     */
    private void registerLoginReceiver() {
        if (loginReceiver == null) {
            loginReceiver = new LoginOrOutReceiver();
        }
        loginReceiver.setListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cytavel.login.action");
        intentFilter.addAction("com.cytavel.logout.action");
        LocalBroadcastManager.getInstance(context).registerReceiver(
                loginReceiver, intentFilter);
    }

    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    /**
     * Takes the same lock as the background registration, so no receiver can be registered after
     * this unregisters them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            destroyed = true;
            unregisterNetworkReceiver();
            unregisterLoginReceiver();
        }
    }

    /**
     * Marks the transactor logged in and signs the current user id into analytics when it is
     * non-empty. Any failure, including a missing current user, is printed and swallowed.
     */
    @Override
    public void onLoginSuccess() {
        try {
            TransactorManager.getInstance().setLoggedIn(true);
            String userId = UserDbHelper.getInstance().getCurrentUser().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                MobclickAgent.onProfileSignIn(userId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the login page first, then clears the logged-in state and signs analytics off;
     * failures are printed and swallowed.
     */
    @Override
    public void onLogoutSuccess() {
        try {
            view.showLoginPage();
            TransactorManager.getInstance().setLoggedIn(false);
            MobclickAgent.onProfileSignOff();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showVersionUpdate() {
        VersionUpdateActivity.start(context, false);
    }

    /**
     * Static, so once any presenter marks the advert finished, later presenters in the same
     * process skip showing it and hide the splash.
     */
    private static boolean advertFinished;

    /**
     * Passed to LoginRequirer as its first callback; it does nothing and returns null for Unit.
     */
    private static Unit returnNull() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
