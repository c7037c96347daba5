package com.cytavel.bifrost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.PermissionRequest;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alipay.mobile.nebula.provider.PermissionRequestProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.atlas.business.scheme.HostSchemeActivity;
import com.cytavel.bifrost.loading.BifrostLoadingActivity;
import com.cytavel.bifrost.uc.UCConfigUtils;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.rentcar.R;
import com.cytavel.startup.AppContextHolder;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.mpaas.mriver.api.integration.Mriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A mini-program link (cytavel://cytavel.com/bifrost?appId=...) while the app runs: HostSchemeActivity
 * hands it to the container service the router registers (BifrostServiceImpl), which starts the
 * mPaaS engine once (its bridges and switches set) and then opens the app's loading screen, which
 * loads the web kernel before the engine starts the mini-program with the link's page; with no
 * kernel loaded, only an app on the config's fail list starts. The started engine's container gives
 * a page's camera request to its own pages alone.
 */
@RunWith(RobolectricTestRunner.class)
public class BifrostLinkTest {

    @After
    public void appNotRunning() {
        PortalPresenterImpl.launched = false;
        UCConfigUtils.INSTANCE.setUsHBDownload(true);
        UCConfigUtils.INSTANCE.setFailWhiteList(List.of());
    }

    @Test
    public void aMiniProgramLinkStartsTheEngineAndOpensTheAppsLoadingScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what the app's start sets up before any link arrives
        AppContextHolder.setAppContext(app);
        ConfigCenterManager.init(app);
        PortalPresenterImpl.launched = true;

        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("cytavel://cytavel.com/bifrost?appId=2021000000000001&page=pages/index&from=push"));
        HostSchemeActivity scheme = Robolectric.buildActivity(HostSchemeActivity.class, link).setup().get();
        assertTrue(scheme.isFinishing());

        Intent started = null;
        for (int wait = 0; wait < 400 && started == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            started = shadowOf(scheme).peekNextStartedActivity();
        }
        assertNotNull("the loading screen was not opened", started);
        assertEquals(BifrostLoadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2021000000000001", started.getStringExtra("appId"));
        Bundle params = started.getBundleExtra("bundle");
        assertEquals("pages/index", params.getString("page"));
        assertEquals("from=push&startTinyApp=true", params.getString("query"));

        // the engine was started with the app's bridge extensions and switches
        assertTrue(MriverEngine.getRegisteredBridges().contains(BifrostBridgeExtension.class));
        assertEquals("YES", Mriver.getConfig("enable_keep_alive"));

        // the loading screen, opened from that intent, with the config's in-house UC download off:
        // it starts the mini-program with the link's page at once, then closes
        UCConfigUtils.INSTANCE.setUsHBDownload(false);
        int launches = Mriver.getLaunches().size();
        BifrostLoadingActivity loading = Robolectric.buildActivity(BifrostLoadingActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(launches + 1, Mriver.getLaunches().size());
        Mriver.Launch launch = Mriver.getLaunches().get(launches);
        assertEquals("2021000000000001", launch.appId);
        assertEquals("pages/index", launch.params.getString("page"));
        assertTrue(launch.params.getBoolean("closeAllActivityAnimation"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(loading.isFinishing());
    }

    /** A page's camera request, as the web view hands it to the container; keeps the answer. */
    private static final class CameraRequest extends PermissionRequest {
        private final Uri origin;
        final List<String> answers = new ArrayList<>();

        CameraRequest(String origin) {
            this.origin = Uri.parse(origin);
        }

        @Override public Uri getOrigin() { return origin; }
        @Override public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
        @Override public void grant(String[] resources) { answers.add("granted " + String.join(",", resources)); }
        @Override public void deny() { answers.add("denied"); }
    }

    @Test
    public void theEnginesContainerGivesTheCameraToItsOwnPagesAndDeniesItToOthers() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        ConfigCenterManager.init(app);
        BifrostManager.Companion.getInstance().initMPaaS(app, true);
        PermissionRequestProvider provider = H5Utils.getProvider(PermissionRequestProvider.class.getName());

        CameraRequest own = new CameraRequest("https://m.app-host.example/");
        provider.onPermissionRequest(own, null);
        assertEquals(List.of("granted " + PermissionRequest.RESOURCE_VIDEO_CAPTURE + "," + PermissionRequest.RESOURCE_AUDIO_CAPTURE), own.answers);

        CameraRequest other = new CameraRequest("https://www.example.com/");
        provider.onPermissionRequest(other, null);
        assertEquals(List.of("denied"), other.answers);
    }

    /** The loading screen's title once the kernel's load has ended: an app started, or an error. */
    private static String titleAfterTheKernelLoad(BifrostLoadingActivity loading, int launches) throws Exception {
        String error = loading.getString(R.string.networkErrorContent);
        String title = "";
        for (int wait = 0; wait < 400 && Mriver.getLaunches().size() == launches && !error.equals(title); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment progress = (DialogFragment) loading.getSupportFragmentManager().findFragmentByTag("DownloadTestFragment");
            title = ((TextView) progress.getDialog().getWindow().getDecorView().findViewById(R.id.progressTitle)).getText().toString();
            Thread.sleep(25);
        }
        return title;
    }

    @Test
    public void withoutTheUcKernelAnAppOnTheFailListStartsWithoutItAnyOtherShowsTheNetworkError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        ConfigCenterManager.init(app);
        // the config centre's list of apps that may start when the UC kernel fails to load (no
        // kernel loads here)
        UCConfigUtils.INSTANCE.setFailWhiteList(List.of("2021000000000001"));
        int launches = Mriver.getLaunches().size();
        Intent listed = new Intent(app, BifrostLoadingActivity.class)
                .putExtra("appId", "2021000000000001").putExtra("bundle", new Bundle());
        titleAfterTheKernelLoad(Robolectric.buildActivity(BifrostLoadingActivity.class, listed).setup().get(), launches);
        assertEquals(launches + 1, Mriver.getLaunches().size());
        assertEquals("true", Mriver.getLaunches().get(launches).params.getString("ignoreUC"));

        Intent other = new Intent(app, BifrostLoadingActivity.class)
                .putExtra("appId", "2021000000000002").putExtra("bundle", new Bundle());
        BifrostLoadingActivity loading = Robolectric.buildActivity(BifrostLoadingActivity.class, other).setup().get();
        assertEquals(loading.getString(R.string.networkErrorContent), titleAfterTheKernelLoad(loading, launches + 1));
        assertEquals(launches + 1, Mriver.getLaunches().size());
        assertFalse(loading.isFinishing());
    }
}
