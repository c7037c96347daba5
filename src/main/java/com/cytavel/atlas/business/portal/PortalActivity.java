/*
 * Home activity that hosts the bottom tabs and serves as the view for a PortalPresenter. onCreate
 * sets the theme, startup timing, status-bar placeholder and HbLink, then either shows a
 * disaster-recovery view or creates the presenter; with the recovery view, the presenter is
 * created only if the user declines recovery. The presenter then drives the screen through the
 * PortalView callbacks: a privacy dialog whose result feeds initAfterPrivacy, a splash or home
 * switch, and tab registration. Tab registration and first-tab selection are guarded by flags, so
 * each runs once whichever path triggers it first. New intents are routed either to the scan page
 * or to a bottom tab chosen by tag.
 */
package com.cytavel.atlas.business.portal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.efs.sdk.launch.LaunchManager;
import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.advertbundle.splash.SplashAdvertController;
import com.cytavel.android.component.logger.core.HbLogger;
import com.cytavel.atlas.StartupTimer;
import com.cytavel.atlas.application.task.ScreenshotCallbackRegistrar;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.atlas.business.portal.bottomtab.BottomTabDelegate;
import com.cytavel.atlas.business.portal.bottomtab.BottomTabFacade;
import com.cytavel.atlas.business.portal.presenter.PortalInitializer;
import com.cytavel.atlas.business.portal.presenter.PortalPresenter;
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.atlas.business.portal.view.DisasterRecoveryView;
import com.cytavel.atlas.utils.PermissionPrefs;
import com.cytavel.atlas.utils.PrivacyPolicyPrefs;
import com.cytavel.atlas.utils.RouterServiceNotifier;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.bundlelibrary.constants.TabConstants;
import com.cytavel.bundlelibrary.permission.AppNecessaryPermissionDelegate;
import com.cytavel.bundlelibrary.util.AppInfoProvider;
import com.cytavel.bundlelibrary.util.FontUtils;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.library.lego.util.DensityUtil;
import com.cytavel.middleware.tablibrary.RegisterTabActivity;
import com.cytavel.middleware.tablibrary.manager.TabManager;
import com.cytavel.middleware.tablibrary.listener.TabRegister;
import com.cytavel.middleware.tablibrary.view.TabItemView;
import com.cytavel.middle.hblink.HbLinkConfig;
import com.cytavel.middle.hblink.HbLinkManager;
import com.cytavel.middle.hblink.deploy.DeployChecker;
import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.cytavel.platform.service.mainpage.MainPageLifeCycleObserver;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.publicbundle.util.DensityUtils;
import com.cytavel.rent.privacy.PrivacyFragment;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.cytavel.startupprotect.core.StartupProtectHelper;
import com.cytavel.startupprotect.protection.CrashInfoHolder;
import com.cytavel.startupprotect.protection.GroupEnum;
import com.cytavel.startupprotect.protection.ProtectionState;
import com.cytavel.startupprotect.protection.StageEnum;
import com.cytavel.ui.util.PageRecorder;
import com.cytavel.ui.widget.HMUIToast;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

public class PortalActivity extends RegisterTabActivity implements SplashAdvertController, BottomTabDelegate, PortalPresenter.PortalView {
    /**
     * Null until initPresenterAndObservers runs, for the whole time the recovery view is up, and
     * again after onDestroy; every lifecycle callback checks for null.
     */
    private PortalPresenter presenter;
    /**
     * Time of the back press that last showed the exit toast; starting at 0 means the first press
     * always shows the toast.
     */
    private long lastBackPressTimeMillis = 0;
    /**
     * Set from the stored privacy consent when the presenter is created. If it is false and
     * consent later appears as stored, onWindowFocusChanged runs the agreed path once and sets it
     * to true.
     */
    private boolean isNeedCheckPermission = true;
    private boolean hasKeepAliveStarted;
    /**
     * One-time flags for basic tab registration, page tab registration and the first tab
     * selection.
     */
    private boolean mTabsRegistered;
    private boolean mPageTabsRegistered;
    private boolean mTabUpdated;
    private PrivacyFragment privacyFragment;

    /**
     * Used as HbLink's route-opening callback through the method reference in initHbLink;
     * navigation uses the router path.
     */
    private static void openRoute(Context context, String routerPath, String from, HashMap extraParams) {
        IntentNavigator.from(context).setPath(routerPath).navigate();
    }

    /**
     * Acts only when scanQR is true, passing adSource on to the scan page; a routing failure is
     * printed rather than thrown.
     */
    private void handleScanIntent(Intent intent) {
        // 扫码入口直接打开扫码页
        if (intent.getBooleanExtra("scanQR", false)) {
            try {
                ServiceRouter.build(this, "/platform/scan").putExtra("adSource", intent.getStringExtra("adSource")).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On consent, the presenter's setup steps run before HbLink and screenshot registration, and
     * proceedToHome comes last. Declining exits the app. If any step throws, the catch still calls
     * proceedToHome so the user reaches the home page.
     */
    private void initAfterPrivacy(Boolean isAgree) {
        try {
            if (isAgree) {
                presenter.onPrivacyAgreed();
                presenter.enableAnalytics();
                presenter.startBackgroundTasks();
                HbLinkManager.INSTANCE.initContext((Context) this);
                ScreenshotCallbackRegistrar.INSTANCE.registerScreenshotCallback(getApplication());
                PermissionPrefs.setPermissionExplainShown(this, false);
                presenter.proceedToHome();
            } else {
                com.blankj.utilcode.util.AppUtils.exitApp();
            }
        } catch (Exception e) {
            presenter.proceedToHome();
        }
    }

    /**
     * Adapts consent results to the Kotlin function type used by the dialog and recovery
     * callbacks; the returned value is null.
     */
    private Unit onPrivacyResult(Boolean isAgree) {
        initAfterPrivacy(isAgree);
        return null;
    }

    /**
     * The event name depends on the stored startup-optimization flag. For example, with the flag
     * true the event is "PortalOnCreateV2", and with it absent it is "PortalOnCreate". Failures
     * are only printed, so tracing cannot break startup.
     */
    private void reportStartupTrace(String ubtStr) {
        try {
            boolean isOptStart =
                    SharedPrefsHelper.getInstance(getApplication())
                            .getBoolean(StartupOptGrayTask.Companion.getStartupOptimizeOnKey(), false);
            String name = "PortalOnCreate" + (isOptStart ? "V2" : "");
            TaskUbtList.getInstance().addTaskUbt(name, ubtStr, TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declining recovery runs the normal setup that onCreate skipped and then shows the home page
     * directly.
     */
    private Unit onDisasterRecoverChoice(Boolean clickRecover) {
        if (clickRecover) {
            CrashInfoHolder.INSTANCE.startRecovery(this);
        } else {
            //不恢复
            initPresenterAndObservers();
            showHomePage();
        }
        return null;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    private float dip2px(float dpValue) {
        // The 0.5 offset rounds on the callers' int cast; at density 2.75, 1 dp gives 3.25, so the
        // result is 3 px.
        final float scale = getApplication().getResources().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    private void initHbLink() {
        // Reports ready unconditionally, so HbLink never waits on deployment.
        DeployChecker deployChecker = new DeployChecker() {
            @Override
            public boolean isReady() {
                return true;
            }
        };
        // HbLink logging follows whether HbLogger logging is enabled.
        HbLinkManager.INSTANCE.setConfig(new HbLinkConfig(
                deployChecker,
                PortalActivity::openRoute,
                AppInfoProvider.get(this),
                HbLogger.isLogEnabled()
        ));
    }

    /**
     * 显示灾备恢复页面
     */
    private void showDisasterRecovery() {
        // The full-screen recovery view is offset 44 dp from the top and is added only if the home
        // layout exists.
        DisasterRecoveryView recoverView = new DisasterRecoveryView(this);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = DensityUtils.dp2px(this, 44f);
        recoverView.setLayoutParams(params);
        recoverView.displayCrashed();
        recoverView.setOnClickRecover(clickRecover -> onDisasterRecoverChoice(clickRecover));
        ViewGroup portalView = getHomeLayout();
        if (portalView != null) {
            portalView.addView(recoverView);
        }
    }

    /**
     * 初始化presenter和生命周期观察者
     */
    private void initPresenterAndObservers() {
        // Captured before the presenter exists so that the later focus check can detect consent
        // given after this point.
        isNeedCheckPermission = PrivacyPolicyPrefs.isPrivacyAgreed(this);
        presenter = new PortalPresenterImpl(this, this);
        presenter.handleLaunchIntent(this.getIntent());
        try {
            // Each registered observer receives this activity's lifecycle events. If the lookup
            // throws, the exception is swallowed and the bottom-tab delegate below is not set.
            List<MainPageLifeCycleObserver> mainPageLifeCycleObservers = ServiceRouter.getServices(MainPageLifeCycleObserver.class);
            if (mainPageLifeCycleObservers != null && !mainPageLifeCycleObservers.isEmpty()) {
                for (MainPageLifeCycleObserver mainPageLifeCycleObserver : mainPageLifeCycleObservers) {
                    getLifecycle().addObserver(mainPageLifeCycleObserver);
                }
            }
            BottomTabFacade.INSTANCE.setDelegate(this);
        } catch (Exception e) {
        }
    }

    /**
     * Skipped when no dialog was created; dismiss failures are printed so onDestroy continues.
     */
    private void dismissPrivacyFragment() {
        try {
            if (privacyFragment != null) {
                privacyFragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearSplashBackground() {
        ViewGroup vFLHome = getHomeLayout();
        if (vFLHome != null) {
            vFLHome.setBackground(null);
        }
    }

    /**
     * Removes the splash background, tells the presenter the advert has finished, and then lays
     * out the tabs.
     */
    private void showHomePage() {
        clearSplashBackground();
        if (presenter != null) {
            presenter.onAdvertFinished();
        }
        adjustTabBarLayout();
    }

    private void setupImmersionBar() {
        try {
            // A white view is inserted at index 0 of the home column and given to ImmersionBar as
            // the status-bar view, with dark status-bar text.
            ViewGroup vll = findViewById(R.id.ll_home_page);
            View view = new View(this);
            view.setBackgroundColor(Color.WHITE);
            vll.addView(view, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(false).statusBarView(view).init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerBasicTabs() {
        // The flag is set before the loop, so a registrar that throws cannot cause registration to
        // be repeated later.
        if (!mTabsRegistered) {
            mTabsRegistered = true;
            List<TabRegistrar> tabInitList = ServiceRouter.getServices(TabRegistrar.class);
            if (tabInitList != null) {
                for (TabRegistrar tabInitService : tabInitList) {
                    tabInitService.registerTabBasicInfo(this);
                }
            }
        }
    }

    private void registerPageTabs() {
        // Basic info is registered first so it exists before any page tab is registered.
        registerBasicTabs();
        if (!mPageTabsRegistered) {
            mPageTabsRegistered = true;
            List<TabRegistrar> tabInitList = ServiceRouter.getServices(TabRegistrar.class);
            if (tabInitList != null) {
                for (TabRegistrar tabInitService : tabInitList) {
                    tabInitService.registerPageTab(this);
                }
            }
        }
    }

    /**
     * 调整TabBar布局
     */
    private void adjustTabBarLayout() {
        registerBasicTabs();
        registerPageTabs();
        // Only the first layout pass selects tab 0, so later calls keep the user's current tab.
        if (!mTabUpdated) {
            mTabUpdated = true;
            selectTabAt(0);
        }
        try {
            View splitLine = findViewById(R.id.split_line);
            if (splitLine != null) {
                // The split line is tinted and set to 1 dp high.
                splitLine.setBackgroundColor(Color.parseColor("#F0F2F5"));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) splitLine.getLayoutParams();
                layoutParams.height = (int) dip2px(1);
                splitLine.setLayoutParams(layoutParams);
            }

            View tabLayout = this.findViewById(R.id.register_tab_llt);
            if (tabLayout instanceof ViewGroup) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();
                // The tab bar is fixed at 50 dp high and full width.
                layoutParams.height = DensityUtil.INSTANCE.dpToPx(50f);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                tabLayout.setLayoutParams(layoutParams);
                tabLayout.setVisibility(View.VISIBLE);

                // The bar is made visible again 5 seconds later.
                tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.setVisibility(View.VISIBLE);
                    }
                }, 5000);
                // Each TabItemView icon is forced to a 24 dp square; other child views are left as
                // they are.
                final int count = ((ViewGroup) tabLayout).getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = ((ViewGroup) tabLayout).getChildAt(i);
                    if (child instanceof TabItemView) {
                        View ivTabIcon = child.findViewById(R.id.iv_tab_icon);
                        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) ivTabIcon.getLayoutParams();
                        int iconWidth = (int) dip2px(24);
                        iconParams.width = iconWidth;
                        iconParams.height = iconWidth;
                        ivTabIcon.setLayoutParams(iconParams);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        // Clears the splash container and then switches to the home page.
        FrameLayout vfllHome = findViewById(getContainerId());
        if (vfllHome != null) {
            vfllHome.removeAllViews();
        }
        showHomePage();

    }

    @Override
    public void showMsgNumberByTag(String s, int i, BottomDotStyle bottomDotStyle) {

    }

    @Override
    public void setSplashVisible(boolean visible) {
        if (visible) {
            // The splash is shown inside the same container that release() later clears.
            SplashAdManager.INSTANCE.showSplash(this, (ViewGroup) findViewById(getContainerId()));
        } else {
            showHomePage();
        }
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The font-wrapped context becomes the base for all of this activity's resources.
        super.attachBaseContext(FontUtils.wrapContext(newBase));
    }

    @Override
    public void showLoginPage() {
        // In this activity, the login-page callback only records a startup trace with the default
        // value.
        reportStartupTrace(TabConstants.DEFAULT_VALUE);
    }

    @Override
    public void showGuide() {
        // The splash background is set before the privacy dialog appears. If showing the dialog
        // fails, the flow continues as if the user had agreed.
        try {
            showAdvert();
            privacyFragment = new PrivacyFragment();
            privacyFragment.setResultCallback(this::onPrivacyResult);
            privacyFragment.show(this.getSupportFragmentManager(), "PrivacyFragment");
        } catch (Exception e) {
            initAfterPrivacy(true);
        }
    }

    @Override
    public void showAdvert() {
        // The splash background is applied unless the intent sets showSplashIcon to true.
        if (!getIntent().getBooleanExtra("showSplashIcon", false)) {
            ViewGroup vFLHome = getHomeLayout();
            if (vFLHome != null) {
                vFLHome.setBackgroundResource(R.drawable.icon_home_splash);
            }
        }
    }

    @Override
    public void showMainPage() {
        // Keep-alive starts once, and the tab registration between the two StartupTimer stamps is
        // what they measure.
        if (!hasKeepAliveStarted) {
            hasKeepAliveStarted = true;
            BiFrostServiceManager.initKeepAlive(this);
            StartupTimer.homeTabCreateMillis = System.currentTimeMillis();
            registerBasicTabs();
            registerPageTabs();
            StartupTimer.homeTabEndMillis = System.currentTimeMillis();
        }
    }

    @Override
    public void prepareLocation() {
        // Goes straight to the consent-granted path.
        onPrivacyResult(true);
    }

    @Override
    public String getCurrentTab() {
        // An empty string means no tab is currently registered as selected.
        TabRegister tabRegister = TabManager.getInstance().getCurrentTabRegister();
        if (tabRegister != null) {
            return tabRegister.getTabInfo().getTag();
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // Enabled back callbacks take priority. Otherwise a second press within 3 seconds moves
        // the task to the back instead of finishing: a press at t shows the toast, and a press at
        // t+2000 (2000 is not > 3000) backgrounds the app.
        if (getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            super.onBackPressed();
        } else if (System.currentTimeMillis() - lastBackPressTimeMillis > 3000) {
            HMUIToast.toast(this, getString(R.string.msg_exit_app));
            lastBackPressTimeMillis = System.currentTimeMillis();
        } else {
            this.moveTaskToBack(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "pageOnCreate", true);
        HbLogger.info("crash", "portal activity oncreate");
        PageRecorder.pageNames.add(getLocalClassName());
        // The theme has to be set before super.onCreate so the window is created with it.
        setTheme(R.style.AppTheme_HomeNoTitleActivity);
        // Stamped before super.onCreate, so the value traced below measures how long
        // super.onCreate took.
        StartupTimer.mainCreateMillis = System.currentTimeMillis();
        ProtectionState.setStage(GroupEnum.STARTUP, StageEnum.HOMEPAGE);
        super.onCreate(savedInstanceState);
        reportStartupTrace(
                String.valueOf(System.currentTimeMillis() - StartupTimer.mainCreateMillis));
        setupImmersionBar();
        PortalInitializer.initPlatformPermission();
        StartupProtectHelper.init(this);

        initHbLink();

        // Only one branch runs; with recovery pending, the presenter and observers stay absent
        // until the user chooses.
        if (CrashInfoHolder.INSTANCE.needDisasterRecovery()) {
            /**
             * 询问是否灾备恢复
             * 1.如果是，使用灾备恢复
             * 2.如果否，屏蔽灾备恢复所需要的初始化
             */
            showDisasterRecovery();
        } else {
            //启动常规流程
            initPresenterAndObservers();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Cleared so any callback arriving after destroy skips the presenter.
        presenter = null;
        CrashInfoHolder.INSTANCE.onPortalDestroy();
        RouterServiceNotifier.INSTANCE.notifyActivityFinish();
        ImmersionBar.with(this).destroy();
        BottomTabFacade.INSTANCE.setDelegate(null);
        dismissPrivacyFragment();
        HbLinkManager.INSTANCE.release();
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent is ignored, and getIntent keeps its previous value.
        if (intent == null) return;

        // Replaces the stored intent so getIntent and the presenter see the newest one.
        setIntent(intent);

        // Having either key is enough to take this branch, which skips tab routing and HbLink
        // activity setup; handleScanIntent then opens the scanner only if scanQR is true.
        if (intent.hasExtra("scanQR") || intent.hasExtra("bikeType")) {
            handleScanIntent(intent);
            return;
        }

        String targetTab = "";
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The extras value wins, and the URI query parameter is consulted only when it is
            // empty.
            targetTab = extras.getString("bottomTab");
        }

        if (TextUtils.isEmpty(targetTab) && intent.getData() != null) {
            targetTab = intent.getData().getQueryParameter("bottomTab");
        }

        if (!TextUtils.isEmpty(targetTab)) {
            selectTabByTag(targetTab);
        } else {
            // With no tab target, an intent that still carries scanQR=true opens the scanner.
            handleScanIntent(intent);
        }

        // Runs only for intents not diverted to the scan branch above.
        HbLinkManager.INSTANCE.initActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageRecorder.onPagePause(this, getApplication());
        // Protection state is reset on each pause.
        ProtectionState.reset();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LaunchManager.onTracePage(this, "pageOnReStart", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        // Re-stamped on every resume, not only the first.
        StartupTimer.mainResumeEndMillis = System.currentTimeMillis();
        LaunchManager.onTracePage(this, "pageOnResume", false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LaunchManager.onTracePage(this, "pageOnStart", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LaunchManager.onTracePage(this, "pageOnStop", true);
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        HbLogger.debug("fwc", "activity onWindowFocusChanged");

        if (presenter != null) {
            // The presenter is told about every focus change, both gain and loss.
            presenter.onSplashDone(hasFocus);
        }
        // 隐私授权状态变为已同意后继续初始化
        if (!isNeedCheckPermission && PrivacyPolicyPrefs.isPrivacyAgreed(this)) {
            isNeedCheckPermission = true;
            initAfterPrivacy(true);
        }

    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String name) {
        List<String> privacyPopPermissions = AppNecessaryPermissionDelegate.getCheckPermissionList();
        // Any permission in the necessary-permission list always reports that a rationale is
        // needed; other permissions defer to the framework.
        if (privacyPopPermissions != null && !privacyPopPermissions.isEmpty() && privacyPopPermissions.contains(name)) {
            return true;
        }
        return super.shouldShowRequestPermissionRationale(name);
    }
}
