package com.cytavel.advflowbundle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.cytavel.actionqueue.action.ActionService;
import com.cytavel.actionqueue.action.AsyncConfigurationAction;
import com.cytavel.networking.ShadowNativeKeys;
import com.getui.gs.sdk.GsManager;
import com.sankuai.waimai.router.Router;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.AdsActions;
import backend.BackendClient;
import backend.BackendServer;

/**
 * The deferred startup action the router holds under "com.cytavel.advflowbundle.ChannelAction":
 * it asks the A/B server for the attribution experiment, uploads the GeTui attribution with the
 * assigned version as the channel and starts the GeTui SDK, then uploads the id the SDK gave the
 * device with that channel; at most once a day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class ChannelAttributionActionTest {

    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
        backend.state().putConfig("abTest", "202309141515314280", "202309141515320999");
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Test
    public void theActionUploadsTheAttributionWithTheExperimentsChannelOnceADay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        AsyncConfigurationAction action = (AsyncConfigurationAction) Router.<ActionService, ActionService>getService(
                ActionService.class, "com.cytavel.advflowbundle.ChannelAction");

        action.asyncUpdateConfiguration(app);
        List<JSONObject> uploads = AdsActions.state(backend.state()).attributions;
        for (int wait = 0; wait < 400 && uploads.size() < 2; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(2, uploads.size());
        assertEquals("202309141515320999", uploads.get(0).optString("channel"));
        // the channel's upload and the device's GeTui id (sent once the SDK has it) go out side by side
        JSONObject withId = uploads.get(0).optString("gtUserId").isEmpty() ? uploads.get(1) : uploads.get(0);
        assertEquals(GsManager.getInstance().getGtcid(app), withId.optString("gtUserId"));
        assertEquals("202309141515320999", withId.optString("channel"));

        // within the day: no second experiment request and no second upload
        action.asyncUpdateConfiguration(app);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(2, uploads.size());
    }
}
