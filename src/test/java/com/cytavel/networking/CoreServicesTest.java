package com.cytavel.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.configcenterclient.ClientInfo;
import com.cytavel.configcenterclient.ConfigCenterConfig;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ConfigUpdater;
import com.cytavel.configcenterclient.ConfigUpdaterImpl;
import com.blankj.utilcode.util.Utils;
import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.abtest.core.AbTestRepository;
import com.cytavel.abtest.core.bean.AbTestResultSingleRequest;
import com.cytavel.abtest.core.bean.Experiment;
import com.cytavel.abtest.core.config.AbLocationInfo;
import com.cytavel.abtest.core.config.AbTestContextHolder;
import com.cytavel.abtest.core.net.AbTestRequester;
import com.cytavel.atlas.application.task.DnsCacheTask;
import com.cytavel.httpdns.cache.HttpDnsCache;
import com.cytavel.publicbundle.storage.CacheStore;
import com.cytavel.abtest.core.bean.AbTestResult;
import com.cytavel.abtest.core.config.AbTestContext;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.gateway.ApiGateway;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.identityverify.IdentityVerify;
import com.cytavel.identityverify.activity.IdentityVerifyActivity;
import com.cytavel.configcenterclient.abtest.PhoneSuffixMatcher;
import com.cytavel.configcenterclient.abtest.TweakMatcher;
import com.cytavel.devicefingerprint.entity.HelloDeviceTokenReq;
import com.cytavel.devicefingerprint.entity.ServerDeviceTokenResp;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;
import com.cytavel.sparrow.configcenterservice.ConfigCenterService;
import com.dalbelio.hybrid.control.HybridControl;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import backend.ActionHandler;
import backend.BackendClient;
import backend.BackendServer;
import backend.BackendState;
import io.reactivex.Observable;
import kotlin.Unit;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The service layer against the backend stand-in, with only the app's gateway setting pointed at
 * it: gateway requests through the client the app's start built (its interceptors, the dynamic
 * crypto with the key exchange), the config centre and its A/B tweaks, the identity page's text
 * encrypted with the server's key, a server error code, UBT upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class CoreServicesTest {

    /** A gateway service as the app declares them: a bare @POST, the action on the body. */
    interface DeviceTokenApi {
        @POST
        Observable<HiResponse<ServerDeviceTokenResp>> getHelloDeviceToken(@Body HelloDeviceTokenReq request);
    }

    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Before
    public void setUp() {
        // dynamic crypto needs the phone permission and the stored privacy consent
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
    }

    /** The platform service's Retrofit, as the app's start built it on its gateway setting. */
    private static Retrofit platform() {
        return ApiGateway.GatewayAccessor.getInstance().getRetrofitDefault(BizTypeEnum.PLATFORM.getBizType());
    }

    /** Starts a fresh config centre's fetch of the "Platform" and "abTest" modules; returns its updater. */
    private ConfigUpdaterImpl startConfigCentre(List<TweakMatcher> matchers) throws Exception {
        // the config centre is process-wide: a test class before this one may have left its own
        java.lang.reflect.Field instance = ConfigCenterManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        java.lang.reflect.Field updater = ConfigUpdaterImpl.class.getDeclaredField("INSTANCE");
        updater.setAccessible(true);
        updater.set(null, null);
        ConfigCenterManager.init(app);
        ClientInfo client = new ClientInfo("rentcar", "android", "1.0", null, new String[]{"Platform", "abTest"}, "", "", "");
        ConfigCenterManager.getInstance().applyConfig(new ConfigCenterConfig(platform(),
                matchers, client, true, backend.url() + "/api"));
        return (ConfigUpdaterImpl) updater.get(null);
    }

    /** Fetches the "Platform" and "abTest" modules the backend serves into a fresh config centre. */
    private void fetchConfigCentre(List<TweakMatcher> matchers) throws Exception {
        // this fetch's own updater: a fetch another test left running notifies the listeners of the
        // process-wide manager too, so a listener call alone does not tell that this fetch is done
        ConfigUpdaterImpl current = startConfigCentre(matchers);

        // Retrofit delivers the answer on the main looper
        for (int wait = 0; wait < 600 && !(BackendClient.configModuleFetched(current, "Platform")
                && BackendClient.configModuleFetched(current, "abTest")); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(BackendClient.configModuleFetched(current, "Platform")
                && BackendClient.configModuleFetched(current, "abTest"));
    }

    @Test
    public void configCentreAndAbTestValuesFetchedThroughEncryptedGateway() throws Exception {
        backend.state().putConfig("Platform", "platform_encrypt", "false");
        // two experiments: users whose phone ends in 1234, and in 9999
        backend.state().putConfig("abTest", "home_new_style",
                "{\"state\":\"1\",\"condition\":{\"propName\":\"phoneNumberMatch\",\"value\":\"1234\"}}");
        // an A/B experiment assignment read through AbTestManager
        backend.state().putConfig("abTest", "202412031345598961",
                "{\"versionId\":\"202412031346007030\",\"versionArgs\":{\"isOpen\":\"1\"}}");
        // an assignment that starts as JSON but is broken
        backend.state().putConfig("abTest", "202401010000000003", "{\"versionId\":");
        backend.state().putConfig("abTest", "home_old_style",
                "{\"state\":\"1\",\"condition\":{\"propName\":\"phoneNumberMatch\",\"value\":\"9999\"}}");
        TweakMatcher phone = new PhoneSuffixMatcher() {
            @Override
            public String getSuffix() {
                return "13800001234";
            }
        };
        fetchConfigCentre(Collections.singletonList(phone));
        assertEquals(Boolean.FALSE, ConfigCenterManager.getInstance().getModuleTweak("Platform")
                .getBoolean("platform_encrypt", true));
        assertTrue(ConfigCenterManager.getInstance().getAbTweaks().createBooleanTweak("home_new_style", false).getValue());
        assertFalse(ConfigCenterManager.getInstance().getAbTweaks().createBooleanTweak("home_old_style", true).getValue());
        AbTestResult assigned = AbTestManager.getInstance().getAbTestResult(app, "202412031345598961", "202412031346007029", null, null);
        assertEquals("202412031346007030", assigned.getVersionID());
        assertEquals("1", assigned.getVersionArgs().get("isOpen"));
        // an experiment the server does not assign keeps the caller's default version
        assertEquals("202401010000000002", AbTestManager.getInstance()
                .getAbTestResult(app, "202401010000000001", "202401010000000002", null, null).getVersionID());
        assertEquals("202401010000000004", AbTestManager.getInstance()
                .getAbTestResult(app, "202401010000000003", "202401010000000004", null, null).getVersionID());
        // the request went out with the device's dynamic key, fetched first
        assertFalse(backend.state().deviceKeys.isEmpty());
    }

    @Test
    public void dnsCacheTaskAppliesTheServersDnsSettings() throws Exception {
        backend.state().putConfig("Platform", "http_dns_config",
                "{\"defaultCacheTime\":120000,\"canUseExpired\":true,\"custom\":{\"api.app.example\":30000}}");
        backend.state().putConfig("Platform", "dns_cache_invalidate", "v2");
        backend.state().putConfig("abTest", "http_dns_abtest", "{\"state\":\"2\"}");
        fetchConfigCentre(Collections.emptyList());
        // utilcode finds the app on the main thread (the task's DNS cache reads it on a worker)
        Utils.init(app);
        DnsCacheTask task = new DnsCacheTask();
        task.setContext(app);
        task.run();
        // the task applies the settings in a coroutine; storing the invalidation mark is its last step
        CacheStore store = CacheStore.Companion.getInstance(app);
        for (int wait = 0; wait < 200 && !"v2".equals(store.getString("dns_cache_invalidate")); wait++) {
            Thread.sleep(50);
        }
        assertEquals("v2", store.getString("dns_cache_invalidate"));
        assertTrue(store.getBoolean("http_dns_abtest", false));
        assertEquals(30000L, HttpDnsCache.INSTANCE.cacheTime("api.app.example"));
        assertEquals(120000L, HttpDnsCache.INSTANCE.cacheTime("m.app.example"));
        assertTrue(HttpDnsCache.INSTANCE.canUseExpired());
        // the module's keys as the Flutter side reads them
        assertEquals("v2", new ConfigCenterService().allKeyValues("Platform").get("dns_cache_invalidate"));
    }

    @Test
    public void configCentreAnswerWithoutDataEndsTheUpdate() throws Exception {
        // the server answers the update with success and no data: nothing to change
        java.lang.reflect.Field handlers = BackendServer.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, ActionHandler> actions = (Map<String, ActionHandler>) handlers.get(backend);
        ActionHandler served = actions.put("user.mobileconfig.getConfig", (request, state) -> null);
        try {
            ConfigUpdaterImpl current = startConfigCentre(Collections.emptyList());
            for (int wait = 0; wait < 200 && (current.getModuleUpdateState("Platform") != ConfigUpdater.ModuleUpdateState.UPDATE_SUCCESS
                    || current.getModuleUpdateState("abTest") != ConfigUpdater.ModuleUpdateState.UPDATE_SUCCESS); wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(ConfigUpdater.ModuleUpdateState.UPDATE_SUCCESS, current.getModuleUpdateState("Platform"));
            assertEquals(ConfigUpdater.ModuleUpdateState.UPDATE_SUCCESS, current.getModuleUpdateState("abTest"));
        } finally {
            actions.put("user.mobileconfig.getConfig", served);
        }
    }

    @Test
    public void abTestFetchTakesTheServersAssignment() {
        backend.state().putConfig("abTest", "202309141515314280", "202309141515320999");
        AbTestContext context = new AbTestContext();
        context.setEnv("pro");
        AbTestManager.init(app, context);
        List<AbTestResult> results = Collections.synchronizedList(new ArrayList<>());
        AbTestManager.getInstance().fetch("202309141515314280", "202309141515320895", 20000, null, null, null,
                result -> {
                    results.add(result);
                    return Unit.INSTANCE;
                });
        AbTestManager.getInstance().fetch("202309141515399999", "202309141515390000", 20000, null, null, null,
                result -> {
                    results.add(result);
                    return Unit.INSTANCE;
                });
        for (int wait = 0; wait < 600 && results.size() < 2; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertEquals(2, results.size());
        AbTestResult assigned = results.get(0).getExperimentId().equals("202309141515314280") ? results.get(0) : results.get(1);
        AbTestResult unassigned = results.get(0) == assigned ? results.get(1) : results.get(0);
        assertEquals("202309141515320999", assigned.getVersionID());
        assertEquals(1, assigned.getType());
        // no assignment: the default version, with the reason
        assertEquals("202309141515390000", unassigned.getVersionID());
        assertEquals(2, unassigned.getType());
        assertEquals("8", unassigned.getError().getCode());
        // the server's assignment stays for the synchronous lookups
        assertEquals("202309141515320999", AbTestManager.getInstance()
                .getExperiment(app, "202309141515314280", "202309141515320895").getVersionID());
    }

    @Test
    public void anAbTestRequestAfterATimedOutOneIsReportedInTime() throws Exception {
        backend.state().putConfig("abTest", "202309141515314280", "202309141515320999");
        AbTestContext started = AbTestContextHolder.getContext();
        // the first request's location comes only after that request's timeout
        CompletableFuture<Float> timedOut = new CompletableFuture<>();
        AbTestContext context = new AbTestContext();
        context.setLocationInfo(new AbLocationInfo() {
            public String getDistrict() { return null; }
            public String getStreet() { return null; }
            public Double getLatitude() { return null; }
            public Double getLongitude() { return null; }
            public String getAdCode() { return null; }
            public String getCityCode() { return null; }
            public Float getLng() { return null; }
            public Float getLat() { return timedOut.completeOnTimeout(null, 10, TimeUnit.SECONDS).join(); }
        });
        AbTestContextHolder.setContext(context);
        AbTestRequester requester = new AbTestRequester(new AbTestRepository("pro"), "rentcar", null, "android", null);
        requester.startTimeout(400, () -> {
            timedOut.complete(null);
            return Unit.INSTANCE;
        });
        List<Boolean> timeouts = Collections.synchronizedList(new ArrayList<>());
        AbTestRequester.ResultCallback callback = new AbTestRequester.ResultCallback() {
            public void onSuccess(Experiment experiment, boolean timeout) { timeouts.add(timeout); }
            public void onError(int code, String msg, boolean timeout) { timeouts.add(timeout); }
        };
        AbTestResultSingleRequest request = new AbTestResultSingleRequest("202309141515314280", 0, null, null, null, false, 0);
        try {
            requester.fetchSingleResult(request, callback);
            for (int wait = 0; wait < 600 && timeouts.isEmpty(); wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                Thread.sleep(25);
            }
            // the second answer comes while the main looper's clock stands still: within its time
            requester.fetchSingleResult(request, callback);
            for (int wait = 0; wait < 600 && timeouts.size() < 2; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        } finally {
            AbTestContextHolder.setContext(started);
        }
        assertEquals(Arrays.asList(true, false), timeouts);
    }

    @Test
    public void theIdentityPageEncryptsWithTheServersKey() throws Exception {
        // the identity page as its callers open it, and its page asking the app to encrypt a text
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IdentityVerify.INSTANCE.start(caller, "https://m.cytavel.com/verify", "auth-1", "session-1", null);
        IdentityVerifyActivity page = Robolectric.buildActivity(IdentityVerifyActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        WebView webView = ((WebFragment) page.getSupportFragmentManager().findFragmentById(R.id.web_container)).getWebView();
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"service\":\"identityVerify\",\"action\":\"encryptText\",\"model\":{\"text\":\"135790\"},\"callbackId\":\"5\"}");
        String answer = null;
        for (int wait = 0; wait < 600 && (answer == null || !answer.startsWith("javascript:callBack(")); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            answer = shadowOf(webView).getLastLoadedUrl();
        }
        assertTrue(String.valueOf(answer), answer != null && answer.startsWith("javascript:callBack("));
        JSONObject reply = new JSONObject(answer.substring("javascript:callBack(".length(), answer.length() - 1));
        assertEquals(answer, 0, reply.getInt("code"));
        JSONObject data = reply.get("data") instanceof JSONObject ? reply.getJSONObject("data") : new JSONObject(reply.getString("data"));
        // the server reads the text's digest with the private key of the token it gave
        PrivateKey key = (PrivateKey) backend.state().extra.get("securityKey:" + data.getString("secureToken"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        String digest = new String(cipher.doFinal(Base64.getDecoder().decode(data.getString("encryptedText"))),
                StandardCharsets.UTF_8);
        StringBuilder expected = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest("135790".getBytes(StandardCharsets.UTF_8))) {
            expected.append(String.format("%02x", b));
        }
        assertEquals(expected.toString(), digest);
    }

    @Test
    public void serverErrorCodeReachesTheFailureCallback() {
        DeviceTokenApi api = platform().create(DeviceTokenApi.class);
        int[] failure = {0};
        boolean[] succeeded = {false};
        api.getHelloDeviceToken(new HelloDeviceTokenReq()).blockingSubscribe(new ResponseSubscriber<ServerDeviceTokenResp>() {
            @Override
            public void onApiSuccess(ServerDeviceTokenResp bean) {
                succeeded[0] = true;
            }

            @Override
            public void onApiFailed(int errorCode, String msg) {
                failure[0] = errorCode;
            }
        });
        assertFalse(succeeded[0]);
        assertEquals(1001, failure[0]);

        HelloDeviceTokenReq request = new HelloDeviceTokenReq();
        request.setDeviceToken("fp");
        HiResponse<ServerDeviceTokenResp> ok = api.getHelloDeviceToken(request).blockingFirst();
        assertTrue(ok.isSuccess());
        assertTrue(backend.state().deviceTokens.containsKey(ok.getData().getHelloToken()));
    }

    @Test
    public void ubtEventsReachTheCollector() throws Exception {
        // the start's UBT stays off until the privacy consent, which this process's start had not:
        // HiUBT set up for the collector (/ubt) again, as after the consent
        BackendClient.collectUbt(app, backend);
        // records go up in batches of ten
        for (int i = 0; i < 10; i++) {
            UbtTracker.getInstance().track(new ClickButtonEvent("platform", "core_test_page", "button_" + i));
        }
        List<BackendState.UbtRecord> clicks = Collections.emptyList();
        for (int wait = 0; wait < 100 && clicks.size() < 9; wait++) {
            Thread.sleep(100);
            clicks = backend.state().ubtRecords("clickButton");
        }
        assertTrue(clicks.size() >= 9);
        assertEquals("core_test_page", clicks.get(0).detailProperties.get("pageId"));
        assertEquals("button_0", clicks.get(0).detailProperties.get("buttonName"));
    }
}
