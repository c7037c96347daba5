package com.teldatro.cti.receiver;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sankuai.waimai.router.service.ServiceLoader;
import com.teldatro.cti.events.model.CTIEvent;
import com.teldatro.cti.events.model.CTIFunctionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * CTI's receiver of the TCP channel: registered, it takes the notices whose codes the modules'
 * TcpCodeServices add and none takes out again, and hands each one's body on as the CTI event
 * its eventType names; other codes and a body that is no event are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class TCPEventReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A module's codes: 7101 and 7102 carry CTI events, but 7102 is taken out again. */
    public static class ModuleCodes implements TcpCodeService {
        @Override
        public Collection<Integer> addTcpCodes() {
            return Arrays.asList(7101, 7102);
        }

        @Override
        public Collection<Integer> removeTcpCodes() {
            return Arrays.asList(7102);
        }
    }

    private void notice(String code, String body) {
        Intent intent = new Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify");
        intent.addCategory("com.jingyao.easybike");
        intent.setPackage(app.getPackageName());
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", code);
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", body);
        app.sendBroadcast(intent);
    }

    @Test
    public void aNoticeOfAnAddedCodeReachesTheHandlerAsItsEvent() throws Exception {
        ServiceLoader.put(TcpCodeService.class, "ModuleCodes", ModuleCodes.class, true);
        List<CTIEvent> received = new CopyOnWriteArrayList<>();
        TCPEventReceiver.INSTANCE.setEventHandler((event, continuation) -> {
            received.add(event);
            return null;
        });
        TCPEventReceiver.INSTANCE.register(app);

        String event = "{\"eventType\":\"CTIFunctionEvent\",\"targetName\":\"CommonFunction\","
                + "\"functionName\":\"closePages\",\"functionParams\":{\"closePages\":[\"a.Page\"]}}";
        notice("7102", event);
        notice("7101", "not an event");
        notice("7101", event);
        await(() -> !received.isEmpty());

        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertTrue(received.get(0) instanceof CTIFunctionEvent);
        CTIFunctionEvent function = (CTIFunctionEvent) received.get(0);
        assertEquals("CommonFunction", function.getTargetName());
        assertEquals("closePages", function.getFunctionName());
        assertEquals(Arrays.asList("a.Page"), function.getFunctionParams().get("closePages"));
    }
}
