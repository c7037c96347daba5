package com.cytavel.bifrost.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONObject;
import com.cytavel.bifrost.delegate.BifrostTinyAppDelegate;
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin;
import com.cytavel.bifrost.jsbridge.services.IBifrostJSBridgeService;
import com.cytavel.bifrost.manager.BifrostBridgeManager;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.router.ServiceRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The mini-program JS bridge: the service the start registers (BiFrostJsBridgeServiceInit) names the
 * plugin the container creates for a page's api call, BifrostBridgeManager the plugin the app marks
 * with a call's module name; the plugin answers through the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class BiFrostJSBridgeServiceTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int exits;
    private final App app = () -> exits++;
    private final Page page = () -> app;
    private final List<JSONObject> answers = new ArrayList<>();

    /** What the container does with a page's call: look the api up, create its plugin, run it. */
    private void call(String api, String appId, JSONObject params) throws Exception {
        IBifrostJSBridgeService service = ServiceRouter.getService(IBifrostJSBridgeService.class);
        String className = service.loadTinyJSBridge().get(api);
        run((BaseBiFrostPlugin) Class.forName(className).newInstance(), appId, params);
    }

    private void run(BaseBiFrostPlugin plugin, String appId, JSONObject params) {
        plugin.onInitialized();
        plugin.doAction(activity, appId, params, result -> {
            answers.add(result);
            return Unit.INSTANCE;
        }, new BifrostTinyAppDelegate(page, app));
        plugin.onFinalized();
    }

    private static JSONObject storage(String action, String key, String data) {
        JSONObject params = new JSONObject();
        params.put("action", action);
        params.put("key", key);
        if (data != null) {
            params.put("data", data);
        }
        return params;
    }

    @Test
    public void storageCallIsAnsweredThroughTheRegisteredService() throws Exception {
        call("storage", "app1", storage("set", "city", "021"));
        call("storage", "app1", storage("get", "city", null));

        assertEquals(2, answers.size());
        assertTrue(answers.get(0).getBooleanValue("success"));
        assertEquals("021", answers.get(1).getString("data"));
    }

    @Test
    public void storageIsKeptPerMiniProgramAndRefusesEmptyOrOversizedData() throws Exception {
        call("storage", "app1", storage("set", "city", "021"));
        call("storage", "app2", storage("get", "city", null));
        call("storage", "app2", storage("set", "city", ""));
        StringBuilder big = new StringBuilder();
        for (int i = 0; i < 1024 * 100 + 1; i++) {
            big.append('x');
        }
        call("storage", "app2", storage("set", "blob", big.toString()));
        call("storage", "app2", storage("remove", "city", null));

        assertEquals("", answers.get(1).getString("data"));
        assertFalse(answers.get(2).getBooleanValue("success"));
        assertFalse(answers.get(3).getBooleanValue("success"));
        assertFalse(answers.get(4).getBooleanValue("success"));
    }

    @Test
    public void moduleCallReachesThePluginMarkedWithThatModule() throws Exception {
        JSONObject params = new JSONObject();
        params.put("method", "getSSID");
        Class<BaseBiFrostPlugin> module =
                BifrostBridgeManager.Companion.getInstance().getBifrostBridgeServiceMap().get("MpaasGetSSID");
        run(module.newInstance(), "app1", params);
        run(module.newInstance(), "app1", params);

        String ssid = answers.get(0).getString("SSID");
        assertTrue(answers.get(0).getBooleanValue("success"));
        assertFalse(ssid.isEmpty());
        assertEquals(ssid, answers.get(1).getString("SSID"));
    }

    @Test
    public void exitCallClosesTheCallingMiniProgram() throws Exception {
        JSONObject params = new JSONObject();
        params.put("method", "exitTinyApp");
        Class<BaseBiFrostPlugin> module =
                BifrostBridgeManager.Companion.getInstance().getBifrostBridgeServiceMap().get("mpaas_platform");
        run(module.newInstance(), "app1", params);

        assertEquals(1, exits);
        assertTrue(answers.get(0).getBooleanValue("success"));
    }

    @Test
    public void platformCallRefusesAnUnknownMethodAndAnswersAMissingAppIdOnce() throws Exception {
        Class<BaseBiFrostPlugin> module =
                BifrostBridgeManager.Companion.getInstance().getBifrostBridgeServiceMap().get("mpaas_platform");
        JSONObject unknown = new JSONObject();
        unknown.put("method", "closeAll");
        run(module.newInstance(), "app1", unknown);
        JSONObject exit = new JSONObject();
        exit.put("method", "exitTinyApp");
        run(module.newInstance(), null, exit);

        assertEquals(2, answers.size());
        assertFalse(answers.get(0).getBooleanValue("success"));
        assertFalse(answers.get(1).getBooleanValue("success"));
        assertEquals(0, exits);
    }

    @Test
    public void updateCallReportsTheEnginesAnswerAndRefusesAnUnknownMethod() throws Exception {
        Class<BaseBiFrostPlugin> module =
                BifrostBridgeManager.Companion.getInstance().getBifrostBridgeServiceMap().get("bifrostUpdate");
        JSONObject fetch = new JSONObject();
        fetch.put("method", "fetchNewVersion");
        run(module.newInstance(), "app1", fetch);
        run(module.newInstance(), null, fetch);
        JSONObject unknown = new JSONObject();
        unknown.put("method", "rollback");
        run(module.newInstance(), "app1", unknown);

        // no package server answers here: the engine's error reaches the page
        assertFalse(answers.get(0).getBooleanValue("success"));
        assertEquals("no package server", answers.get(0).getString("message"));
        assertEquals("tinyAppId is null", answers.get(1).getString("message"));
        assertFalse(answers.get(2).getBooleanValue("success"));
    }

    @Test
    public void liveCallsFailWithoutTheEnginesPlayerOrWebRender() throws Exception {
        JSONObject capture = new JSONObject();
        capture.put("playId", "live1");
        run(BifrostBridgeManager.Companion.getInstance().getBifrostBridgeServiceMap().get("Hippo").newInstance(),
                "app1", capture);
        JSONObject fullscreen = new JSONObject();
        fullscreen.put("videoId", "video1");
        fullscreen.put("fullscreen", true);
        run(BifrostBridgeManager.Companion.getInstance().getBifrostBridgeServiceMap().get("live-player").newInstance(),
                "app1", fullscreen);

        assertEquals(2, answers.size());
        assertFalse(answers.get(0).getBooleanValue("success"));
        assertEquals("no live player live1", answers.get(0).getString("exception"));
        assertFalse(answers.get(1).getBooleanValue("success"));
    }

    /** The mini-program's engine runs (its permission record is what the plugins write to). */
    private void engineRunning() throws InterruptedException {
        BiFrostServiceManager.getBiFrostService().initMPaaS(activity.getApplication(), true);
        for (int wait = 0; wait < 200 && !BiFrostServiceManager.getBiFrostService().getInitStatus(); wait++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Class<BaseBiFrostPlugin> module(String name) {
        return BifrostBridgeManager.Companion.getInstance().getBifrostBridgeServiceMap().get(name);
    }

    @Test
    public void scanCallOpensTheScanPageWithTheCameraAndToastsAndFailsWhenTheUserDeclines() throws Exception {
        engineRunning();
        JSONObject scan = new JSONObject();
        scan.put("method", "openScanCodeController");
        run(module("scancode").newInstance(), "app1", scan); // no camera yet: the tip asks first
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(com.cytavel.rentcar.R.string.bifrost_permission_desc_camera),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, answers.size());
        assertFalse(answers.get(0).getBooleanValue("success"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan.put("showAlbum", true);
        run(module("scancode").newInstance(), "app1", scan);
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cytavel.platform.scan.v2.NewPlatformScanActivity", page.getComponent().getClassName());
        assertEquals("MPAAS", page.getStringExtra("from"));
        assertTrue(page.getBooleanExtra("scan_show_album", false));
        assertEquals(1, answers.size()); // the scan page answers
    }

    private static JSONObject permissionDialog(String method) {
        JSONObject params = new JSONObject();
        params.put("method", method);
        params.put("popTitle", "Permission");
        params.put("popContent", "What it is for");
        return params;
    }

    @Test
    public void permissionCallsAskThroughTheTipAndCheckWithoutAsking() throws Exception {
        engineRunning();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        run(module("bifrostPermission").newInstance(), "app1", permissionDialog("showCameraPermissionDialog"));
        run(module("bifrostPermission").newInstance(), "app1", permissionDialog("showAudioRecordPermissionDialog"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's button runs its listener from the main looper
        JSONObject check = new JSONObject();
        check.put("method", "checkPermission");
        check.put("permission", "location");
        run(module("bifrostPermission").newInstance(), "app1", check);
        check.put("permission", "contacts");
        run(module("bifrostPermission").newInstance(), "app1", check);
        JSONObject noTitle = permissionDialog("showCameraPermissionDialog");
        noTitle.remove("popTitle");
        run(module("bifrostPermission").newInstance(), "app1", noTitle);

        assertEquals(5, answers.size());
        assertTrue(answers.get(0).getBooleanValue("cameraAuthorized"));
        assertFalse(answers.get(1).getBooleanValue("audioRecordAuthorized")); // the tip declined
        assertTrue(answers.get(1).getBooleanValue("success"));
        assertFalse(answers.get(2).getBooleanValue("locationAuthorized"));
        assertTrue(answers.get(2).getBooleanValue("success"));
        assertFalse(answers.get(3).getBooleanValue("success")); // no such scope
        assertFalse(answers.get(4).getBooleanValue("success"));
    }

    @Test
    public void ubtCallTracksThePagesEventAndRefusesAnUnknownMethod() throws Exception {
        JSONObject event = new JSONObject();
        event.put("method", "trackEvent");
        event.put("eventId", "app_click");
        event.put("extraType", "click");
        JSONObject business = new JSONObject();
        business.put("button", "ride");
        event.put("businessInfo", business);
        Class<BaseBiFrostPlugin> module =
                BifrostBridgeManager.Companion.getInstance().getBifrostBridgeServiceMap().get("ubt");
        run(module.newInstance(), "app1", event);
        JSONObject unknown = new JSONObject();
        unknown.put("method", "trackPage");
        run(module.newInstance(), "app1", unknown);

        assertTrue(answers.get(0).getBooleanValue("success"));
        assertFalse(answers.get(1).getBooleanValue("success"));
    }
}
