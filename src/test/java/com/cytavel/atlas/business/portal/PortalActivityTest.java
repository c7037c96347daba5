package com.cytavel.atlas.business.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alipay.mobile.h5container.service.H5Service;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.atlas.utils.PrivacyPolicyPrefs;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.bifrost.services.IBifrostService;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.rent.homepage.main.MainPageFragment;
import com.cytavel.rentcar.R;
import com.cytavel.start.AppStarter;
import com.mpaas.framework.adapter.api.MPFramework;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app as Android starts it: the launcher intent opens PortalActivity, and on the first start
 * the home page asks for the privacy agreement before it builds its tabs; once agreed, the tabs the
 * router's registrars give are shown, and the loaded home runs the start's home-page task.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalActivityTest {

    @After
    public void forgetTabsAndLinkBinding() throws Exception {
        AppStarter.forgetFirstStart();
    }

    @Test
    public void launcherAsksForThePrivacyAgreementOnTheFirstStartThenShowsTheTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppStarter.bindAndPermissionBridge(RuntimeEnvironment.getApplication());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names a launcher activity", launch);
        assertEquals(PortalActivity.class.getName(), launch.getComponent().getClassName());

        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class, launch).setup().get();

        Fragment privacy = portal.getSupportFragmentManager().findFragmentByTag("PrivacyFragment");
        assertTrue("the first start asks for the privacy agreement", privacy instanceof DialogFragment);
        assertNotNull(privacy.getView().findViewById(R.id.rent_privacy_agree));
        assertFalse(PrivacyPolicyPrefs.isPrivacyAgreed(portal));
        assertEquals("no tab before the agreement", 0,
                ((ViewGroup) portal.findViewById(R.id.register_tab_llt)).getChildCount());

        IBifrostService container = BiFrostServiceManager.getBiFrostService();
        assertFalse("no web container before the agreement", container.getInitStatus());

        privacy.getView().findViewById(R.id.rent_privacy_agree).performClick();
        portal.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrivacyPolicyPrefs.isPrivacyAgreed(portal));
        // the rent registrar's tabs, logged out: home, order, mine
        assertEquals(3, ((ViewGroup) portal.findViewById(R.id.register_tab_llt)).getChildCount());
        // the selected home tab shows its page (the web home) in the page area, and the page starts
        // the web container it opens in (the engine starts on a worker: waited for, so that nothing
        // of it runs on into the next test)
        Fragment home = null;
        for (Fragment fragment : portal.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainPageFragment) {
                home = fragment;
            }
        }
        assertNotNull("the home tab's page", home);
        assertEquals(portal.findViewById(R.id.register_tab_cnt_llt), home.getView().getParent());
        for (int wait = 0; wait < 400 && !container.getInitStatus(); wait++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the web home starts the web container", container.getInitStatus());
        // the container up, the home's address opens in a page of it, whose web view fills the home
        // page; then the home's hitch page (home dialogs, the deferred startup work) is added when
        // the container hands the page over (not on its load result)
        for (int wait = 0; wait < 200
                && portal.getSupportFragmentManager().findFragmentByTag("HitchHomePageFragment") == null; wait++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the hitch home page", portal.getSupportFragmentManager().findFragmentByTag("HitchHomePageFragment"));
        H5Service h5 = (H5Service) MPFramework.getExternalService(H5Service.class.getName());
        assertEquals(((MainPageFragment) home).getUrl(), h5.getTopH5Page().getUrl());
        ViewGroup page = (ViewGroup) home.getView();
        assertTrue(page.getChildAt(page.getChildCount() - 1) instanceof WebView);
        // the hitch home page, loaded, runs the router's home-page listeners on the pool: the
        // start's StartupHomePageTask turns the startup optimisations on for the next start (the
        // 616 switch is the last it writes)
        SharedPrefsHelper startupOpt = StartupOptGrayTask.Companion.getStartupOptPrefs(portal);
        for (int wait = 0; wait < 1200 && !startupOpt.getBoolean(StartupOptGrayTask.Companion.get616OptKey(), false); wait++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(startupOpt.getBoolean(StartupOptGrayTask.Companion.getHomePreloadKey(), false));
        assertTrue(startupOpt.getBoolean(StartupOptGrayTask.Companion.getEnvironmentOptKey(), false));
        assertTrue(startupOpt.getBoolean(StartupOptGrayTask.Companion.get616OptKey(), false));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
