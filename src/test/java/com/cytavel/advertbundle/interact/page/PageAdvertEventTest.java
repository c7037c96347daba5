package com.cytavel.advertbundle.interact.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's advert events as a web page subscribes to them (ActivityAdvertManager, the hybrid marketing bridge's
 * manager): once the page is opened, a TCP notice for it (6001, kept for later: eject type 0) reaches the advert
 * TCP receiver the page registered; the page's block event then finds it (a red packet, which no advert strategy
 * shows), and only once.
 */
@RunWith(RobolectricTestRunner.class)
public class PageAdvertEventTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityAdvertManager manager = new ActivityAdvertManager();
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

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
