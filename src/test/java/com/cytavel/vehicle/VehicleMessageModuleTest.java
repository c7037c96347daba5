package com.cytavel.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.actionqueue.action.ActionService;
import com.cytavel.actionqueue.action.AsyncConfigurationAction;
import com.cytavel.vehicle.http.model.PageMessageData;
import com.sankuai.waimai.router.Router;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The vehicle message module, as the action queue finds it under the generated init's key, registers
 * the TCP message receiver: pushed page messages (4511) reach PageMessageManager under their page, a
 * message the page holds is not added twice, a refresh notice (4512) tells the showing pages to sync,
 * and a logout drops the messages.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleMessageModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PageMessageManager manager = PageMessageManager.getInstance();

    @After
    public void tearDown() {
        manager.clear();
        manager.callbacks().clear();
    }

    @Test
    public void pushedMessagesReachTheirPageUntilLogout() {
        ActionService module = Router.getService(ActionService.class, "com.cytavel.vehicle.MessageModule");
        ((AsyncConfigurationAction) module).asyncUpdateConfiguration(app);
        int[] syncs = {0};
        manager.callbacks().add(new MessageCallback() {
            @Override
            public void onNoMessage() {
            }

            @Override
            public void syncMessages() {
                syncs[0]++;
            }
        });

        String body = "{\"list\":[{\"pageKey\":\"NEW_MY_ORDER\",\"msgList\":[{\"msgId\":\"m1\",\"blockStyle\":1,"
                + "\"contentData\":{\"mainTitle\":\"Helmet\"}},{\"msgId\":\"m2\"}]}]}";
        notice("4511", body);
        notice("4511", body);
        List<PageMessageData> messages = manager.allMessages().get("NEW_MY_ORDER");
        assertEquals(2, messages.size());
        assertEquals("Helmet", messages.get(0).getContentData().getMainTitle());
        assertEquals(0, syncs[0]);

        notice("4512", "");
        assertEquals(1, syncs[0]);

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.cytavel.logout.action"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.allMessages().isEmpty());
    }

    private void notice(String code, String body) {
        Intent intent = new Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify");
        intent.addCategory("com.jingyao.easybike");
        intent.setPackage(app.getPackageName());
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", code);
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", body);
        app.sendBroadcast(intent, app.getPackageName() + ".cknetworking.permission.tcpreceiver");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
