package com.cytavel.advertbundle.interact.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.v2.StyleRepository;
import com.cytavel.networking.ShadowNativeKeys;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import backend.AdsActions;
import backend.BackendClient;
import backend.BackendServer;

/**
 * A page's advert events as a web page subscribes to them (ActivityAdvertManager, the hybrid marketing bridge's
 * manager): once the page is opened, a TCP notice for it (6001, kept for later: eject type 0) reaches the advert
 * TCP receiver the page registered; the page's block event then finds it (a red packet, which no advert strategy
 * shows), and only once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class PageAdvertEventTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityAdvertManager manager = new ActivityAdvertManager();
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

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
    public void tearDown() {
        manager.releaseActivity(activity);
    }

    @Test
    public void aNoticeForThePageIsItsBlockEventOnce() {
        manager.openPage(activity, "page_home", null);
        assertTrue(blockEvent().contains("没有找到对应的事件"));

        notice("{\"pageId\":\"page_home\",\"type\":\"0\",\"version\":1,\"ejectType\":0,\"userEvent\":\"evt_pay\"}");
        assertTrue(blockEvent().contains("没有找到对应的阻塞事件处理程序"));
        assertTrue(blockEvent().contains("没有找到对应的事件"));
    }

    /** An ad notice's block event given no wait: the page hears the timeout, and not the ad that loads after it as well. */
    @Test
    public void anAdLoadedAfterTheWaitEndedIsNotDeliveredToo() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
        String unit = "7c2e9a4b1d3f4e5a8b6c0d9e2f1a3b4c";
        String style = "https://cube/pay-popup.json";
        StyleModel doc = new StyleModel();
        doc.setStyleString("{\"type\":\"view\",\"children\":[{\"type\":\"text\",\"nodeId\":\"title\","
                + "\"text\":[{\"content\":\"${title}\"}]}]}");
        doc.setLayoutModel(doc.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel(style, doc);
        AdsActions.state(backend.state()).positions.put(unit, new JSONObject("{\"impid\":\"" + unit + "\","
                + "\"ext\":{\"slotType\":1,\"width\":600,\"height\":800},\"creative\":[{\"id\":\"c1\","
                + "\"advertiser\":\"hello\",\"templateId\":\"temp_activity\",\"templateGuid\":\"s1\","
                + "\"segment\":{\"styleUrl\":\"" + style + "\",\"data\":{\"title\":\"Paid: a gift for you\"}}}]}"));
        manager.openPage(activity, "page_home", null);
        notice("{\"pageId\":\"page_home\",\"type\":\"2\",\"version\":1,\"ejectType\":0,\"userEvent\":\"evt_pay\",\"code\":\"" + unit + "\"}");

        List<String> heard = new ArrayList<>();
        manager.subscribeBlockEvent(activity, "page_home", "evt_pay", 0L, new AdvertLoadListener() {
            @Override
            public void onSuccess(String advertId) {
                heard.add("success");
            }

            @Override
            public void onFailure(int code, String msg) {
                heard.add(msg);
            }
        });
        // the ad's load ends (its outcome is logged) after the wait
        for (int wait = 0; wait < 300 && ShadowLog.getLogsForTag("CommonAdvertBundle").stream()
                .noneMatch(log -> log.msg.startsWith("BlockAdsAdvert 加载")); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[等待超时!]", heard.toString());
    }

    private String blockEvent() {
        List<String> failures = new ArrayList<>();
        manager.subscribeBlockEvent(activity, "page_home", "evt_pay", 1000L, new AdvertLoadListener() {
            @Override
            public void onSuccess(String advertId) {
                failures.add("success " + advertId);
            }

            @Override
            public void onFailure(int code, String msg) {
                failures.add(msg);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failures.size());
        return failures.get(0);
    }

    private void notice(String body) {
        Intent intent = new Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify");
        intent.addCategory("com.jingyao.easybike");
        intent.setPackage(app.getPackageName());
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", "6001");
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", body);
        app.sendBroadcast(intent, app.getPackageName() + ".cknetworking.permission.tcpreceiver");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
