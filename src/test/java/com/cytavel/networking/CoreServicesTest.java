package com.cytavel.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.configcenterclient.ClientInfo;
import com.cytavel.configcenterclient.ConfigCenterConfig;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ConfigUpdater;
import com.cytavel.configcenterclient.ConfigUpdaterImpl;
import com.blankj.utilcode.util.Utils;
import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.atlas.application.task.DnsCacheTask;
import com.cytavel.httpdns.cache.HttpDnsCache;
import com.cytavel.publicbundle.storage.CacheStore;
import com.cytavel.abtest.core.bean.AbTestResult;
import com.cytavel.abtest.core.config.AbTestContext;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.configcenterclient.abtest.PhoneSuffixMatcher;
import com.cytavel.configcenterclient.abtest.TweakMatcher;
import com.cytavel.devicefingerprint.entity.HelloDeviceTokenReq;
import com.cytavel.devicefingerprint.entity.ServerDeviceTokenResp;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.UbtConfig;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.HttpConfig;
import com.cytavel.networking.http.core.HttpSdk;
import com.cytavel.networking.http.core.UrlTestMonitor;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;
import com.cytavel.securitykit.HelloSecurityKit;
import com.cytavel.sparrow.configcenterservice.ConfigCenterService;
import com.cytavel.securitykit.listener.OnSecurityInfoListener;
import com.cytavel.securitykit.model.entity.SecurityInfo;
import com.cytavel.securitykit.net.SecurityKitNetClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import backend.BackendServer;
import backend.BackendState;
import io.reactivex.Observable;
import kotlin.Unit;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The service layer against the backend stand-in: gateway requests through HttpSdk's client and
 * interceptors with the dynamic crypto (key exchange included), the config centre and its
 * A/B tweaks, a server error code, UBT upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class CoreServicesTest {

    /** A gateway service as the app declares them: a bare @POST, the action on the body. */
    interface DeviceTokenApi {
        @POST
        Observable<HiResponse<ServerDeviceTokenResp>> getHelloDeviceToken(@Body HelloDeviceTokenReq request);
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        // dynamic crypto needs the phone permission and the stored privacy consent
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
        HttpConfig config = new HttpConfig();
        config.setAppId("CORE");
        config.setLogEnabled(true);
        config.setKeepAliveEnabled(false);
        config.setSecretUrl(backend.url() + "/secretkey");
        HttpSdk.INSTANCE.init(app, config);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private UrlTestMonitor gateway() {
        return new UrlTestMonitor() {
            @Override
            public String url() {
                return backend.url() + "/api";
            }

            @Override
            public void onTestFailed() {
            }
        };
    }

    /** Fetches the "Platform" and "abTest" modules the backend serves into a fresh config centre. */
    private void fetchConfigCentre(List<TweakMatcher> matchers) throws Exception {
        // the config centre is process-wide: a test class before this one may have left its own
        java.lang.reflect.Field instance = ConfigCenterManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        java.lang.reflect.Field updater = ConfigUpdaterImpl.class.getDeclaredField("INSTANCE");
        updater.setAccessible(true);
        updater.set(null, null);
        ConfigCenterManager.init(app);
        ClientInfo client = new ClientInfo("rentcar", "android", "1.0", null, new String[]{"Platform", "abTest"}, "", "", "");
        ConfigCenterManager.getInstance().applyConfig(new ConfigCenterConfig(HttpSdk.createRetrofit(gateway()),
                matchers, client, true, backend.url() + "/api"));
        // this fetch's own updater: a fetch another test left running notifies the listeners of the
        // process-wide manager too, so a listener call alone does not tell that this fetch is done
        ConfigUpdaterImpl current = (ConfigUpdaterImpl) updater.get(null);

        // Retrofit delivers the answer on the main looper
        for (int wait = 0; wait < 600 && !(fetched(current, "Platform") && fetched(current, "abTest")); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(fetched(current, "Platform") && fetched(current, "abTest"));
    }

    private static boolean fetched(ConfigUpdaterImpl updater, String module) {
        return updater.getModuleUpdateState(module) == ConfigUpdater.ModuleUpdateState.UPDATE_SUCCESS;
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
        // the request went out with the device's dynamic key, fetched first
        assertEquals(1, backend.state().deviceKeys.size());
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
    public void abTestFetchTakesTheServersAssignment() {
        backend.state().putConfig("abTest", "202309141515314280", "202309141515320999");
        GatewayConfig.getInstance().setServerUrl(backend.url());
        try {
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
        } finally {
            GatewayConfig.getInstance().setServerUrl(null);
        }
    }

    @Test
    public void securityKitEncryptsWithTheServersKey() throws Exception {
        SecurityKitNetClient.INSTANCE.initEnv(HttpSdk.createRetrofit(gateway()));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SecurityInfo[] info = new SecurityInfo[1];
        new HelloSecurityKit(activity, null).encryptText("135790", new OnSecurityInfoListener() {
            @Override
            public void onSuccess(SecurityInfo data) {
                info[0] = data;
            }

            @Override
            public void onFail(int code, String msg) {
                fail("no key: " + code + " " + msg);
            }
        });
        for (int wait = 0; wait < 600 && info[0] == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("no answer from the security kit", info[0] != null);
        // the server reads the password's digest with the private key of the ktoken it gave
        PrivateKey key = (PrivateKey) backend.state().extra.get("securityKey:" + info[0].getKToken());
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        String digest = new String(cipher.doFinal(Base64.getDecoder().decode(info[0].getEncryptList().get(0))),
                StandardCharsets.UTF_8);
        StringBuilder expected = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest("135790".getBytes(StandardCharsets.UTF_8))) {
            expected.append(String.format("%02x", b));
        }
        assertEquals(expected.toString(), digest);
    }

    @Test
    public void serverErrorCodeReachesTheFailureCallback() {
        DeviceTokenApi api = HttpSdk.createRetrofit(gateway()).create(DeviceTokenApi.class);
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
        String collector = backend.url() + "/ubt";
        // the Application's UbtTask has set HiUBT up for the app's collector; this test's replaces it
        java.lang.reflect.Field instance = HiUbtManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        HiUbtManager.init(new UbtConfig() {
            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public String getChannelId() {
                return collector;
            }
        });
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
