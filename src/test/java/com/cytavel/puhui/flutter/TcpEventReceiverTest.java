package com.cytavel.puhui.flutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.husky.eventbus.HuskyEventBusManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The TCP channel's notices reach TcpEventReceiver through its manifest entry, as the channel
 * broadcasts them, and are posted to the Flutter container's event bus as "ph_service/tcp_notify"
 * with the code as a number; a notice whose code is no number is not posted.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpEventReceiverTest {
    private final List<Object> events = new ArrayList<>();
    private final HuskyEventBusManager.Listener listener = events::add;

    @After
    public void tearDown() {
        HuskyEventBusManager.get().unregister("ph_service/tcp_notify", listener);
    }

    @Test
    public void aNoticeIsPostedToTheBusWithItsCodeAsANumber() {
        Application app = RuntimeEnvironment.getApplication();
        HuskyEventBusManager.get().register("ph_service/tcp_notify", listener);

        notice(app, "4511", "{\"orderGuid\":\"ph-12\"}");
        assertEquals("[{code=4511, data={\"orderGuid\":\"ph-12\"}}]", events.toString());

        notice(app, "45x", "{}");
        assertEquals(1, events.size());
    }

    private static void notice(Application app, String code, String body) {
        Intent intent = new Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify");
        intent.addCategory("com.jingyao.easybike");
        intent.setPackage(app.getPackageName());
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", code);
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", body);
        app.sendBroadcast(intent, app.getPackageName() + ".cknetworking.permission.tcpreceiver");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
