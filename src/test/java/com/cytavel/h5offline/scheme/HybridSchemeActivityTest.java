package com.cytavel.h5offline.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;

import com.cytavel.bundlelibrary.phWeb.PhAgencyActivity;
import com.cytavel.bundlelibrary.phWeb.PhWebFragment;
import com.cytavel.bundlelibrary.phWeb.debug.DebugTabActivity;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.publicbundle.observer.model.AppState;
import com.dalbelio.hybrid.control.HybridControl;

import backend.BackendClient;
import backend.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hybrid link cytavel://cytavel.com/hybrid_url?url=... (HostSchemeActivity hands it on by name)
 * opens the page in the web container, whose page has the JS bridge; the page's titles show in the
 * container's top bar, which the page hides and shows, and its back closes the container; a failed
 * page shows the error view, whose Refresh loads the page again.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridSchemeActivityTest {
    private static final String PAGE = "https://m.app.example/hitch/index.html?from=push";

    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @After
    public void tearDown() throws Exception {
        AppState.getInstance().setTopActivity(null);
    }

    private static PhWebFragment openContainer() {
        // the app is running: its lifecycle observer keeps the screen in front
        AppState.getInstance().setTopActivity(PortalActivity.class.getName());
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("cytavel://cytavel.com/hybrid_url?url=" + Uri.encode(PAGE)));
        HybridSchemeActivity scheme = Robolectric.buildActivity(HybridSchemeActivity.class, link).create().get();
        assertTrue(scheme.isFinishing());
        Intent started = shadowOf(scheme).getNextStartedActivity();
        assertEquals(PhAgencyActivity.class.getName(), started.getComponent().getClassName());

        // created and started: BaseActivity.onResume reports to the Umeng SDK
        PhAgencyActivity container = Robolectric.buildActivity(PhAgencyActivity.class, started).create().start().get();
        return (PhWebFragment) container.getSupportFragmentManager().findFragmentByTag("HitchOfflineAgencyActivity");
    }

    @Test
    public void aHybridLinkOpensThePageInTheWebContainer() {
        WebView webView = openContainer().getWebView();

        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("AppFunctions") instanceof HybridControl);
    }

    @Test
    public void theSecurePageLoadsNoScriptOverPlainHttp() {
        WebView webView = openContainer().getWebView();

        // a secure page's plain-http scripts are blocked; its plain-http images still load
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());
    }

    /** The page's call to the app's "Third" bridge, as its script makes it. */
    private static void third(HybridControl bridge, String action, String model) {
        bridge.callNative("{\"service\":\"Third\",\"action\":\"" + action + "\",\"model\":" + model + ",\"callbackId\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePagesTitlesShowInTheTopBarWhichItHidesAndShowsAndItsBackClosesTheContainer() {
        PhWebFragment page = openContainer();
        HybridControl bridge = (HybridControl) shadowOf(page.getWebView()).getJavascriptInterface("AppFunctions");
        TextView title = page.requireView().findViewById(com.cytavel.rentcar.R.id.titleTv);
        for (String pageTitle : new String[]{"Ride rules", "Fares"}) {
            third(bridge, "setPageTitle", "{\"title\":\"" + pageTitle + "\"}");
            assertEquals(pageTitle, title.getText().toString());
            assertEquals(View.VISIBLE, title.getVisibility());
        }

        View topBar = page.requireView().findViewById(com.cytavel.rentcar.R.id.topContainer);
        third(bridge, "showNaviBar", "{\"isShow\":false}");
        assertEquals(View.GONE, topBar.getVisibility());
        third(bridge, "showNaviBar", "{\"isShow\":true}");
        assertEquals(View.VISIBLE, topBar.getVisibility());

        third(bridge, "goBack", "{}");
        assertTrue(page.requireActivity().isFinishing());
    }

    @Test
    public void aSignInWhileThePageIsOpenReloadsIt() {
        WebView webView = openContainer().getWebView();
        int reloads = shadowOf(webView).getReloadInvocations();

        // the sign-in's broadcast, as the login screen sends it
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("com.cytavel.login.action"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void theDebugToolsEventOpensTheContainersDebugScreenWithThePage() {
        openContainer();
        // the debug tool asks the open page for its container settings
        EventBus.getDefault().post(new Intent("KEY_DEBUG_TOOL"));

        Intent debug = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DebugTabActivity.class.getName(), debug.getComponent().getClassName());
        DebugTabActivity screen = Robolectric.buildActivity(DebugTabActivity.class, debug).setup().get();
        TabLayout tabs = screen.findViewById(com.cytavel.rentcar.R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        TextView pageTab = screen.findViewById(com.cytavel.rentcar.R.id.tvConfig);
        assertTrue(pageTab.getText().toString().contains("https://m.app.example/hitch/index.html"));
    }

    private static WebResourceRequest mainFrame() {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(PAGE); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    private static void failToLoad(WebView webView) {
        shadowOf(webView).getWebViewClient().onReceivedError(webView, mainFrame(), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
    }

    @Test
    public void aFailedPageShowsTheErrorViewAndRefreshLoadsItAgain() {
        PhWebFragment page = openContainer();
        WebView webView = page.getWebView();
        View root = page.requireView();
        View error = root.findViewById(com.cytavel.rentcar.R.id.webLoadError);

        failToLoad(webView);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, root.findViewById(com.cytavel.rentcar.R.id.phWebLayout).getVisibility());

        int reloads = shadowOf(webView).getReloadInvocations();
        root.findViewById(com.cytavel.rentcar.R.id.tvRefresh).performClick();
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
    }

    /** A layout pass of the page on a 360x640 screen, as the next frame runs it. */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
    }

    @Test
    public void thePageIsStillLaidOutAfterASignInAndARefresh() {
        PhWebFragment page = openContainer();
        WebView webView = page.getWebView();
        View root = page.requireView();

        // a sign-in and a Refresh each configure the page's WebView again
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("com.cytavel.login.action"));
        shadowOf(Looper.getMainLooper()).idle();
        layOut(root);
        assertEquals(360, webView.getMeasuredWidth());

        failToLoad(webView);
        root.findViewById(com.cytavel.rentcar.R.id.tvRefresh).performClick();
        // loaded again, the page is shown
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        layOut(root);
        assertEquals(View.VISIBLE, root.findViewById(com.cytavel.rentcar.R.id.phWebLayout).getVisibility());
        assertEquals(360, webView.getMeasuredWidth());
    }
}
