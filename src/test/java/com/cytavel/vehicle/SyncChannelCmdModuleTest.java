package com.cytavel.vehicle;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.actionqueue.action.ActionService;
import com.cytavel.actionqueue.action.AsyncConfigurationAction;
import com.cytavel.networking.ShadowNativeKeys;
import com.sankuai.waimai.router.Router;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendClient;
import backend.BackendServer;
import backend.VehicleActions;

/**
 * The sync channel module, as the action queue finds it under the generated init's key, registers
 * the TCP receiver of the sync commands: a command pushed whole is acknowledged by its sync id (and
 * its push message as received), a sync notice pulls the inbox and acknowledges what was left; a
 * login (the login receiver it registers) pulls the inbox too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class SyncChannelCmdModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String guid;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Before
    public void setUp() throws Exception {
        String token = BackendClient.signIn(app, backend, "13800000051");
        guid = backend.state().tokens.get(token).guid;
    }

    @After
    public void tearDown() throws Exception {
        VehiclePushHandler.INSTANCE.reset();
    }

    @Test
    public void pushedAndPulledCommandsAreAcknowledged() throws Exception {
        ActionService module = Router.getService(ActionService.class, "com.cytavel.vehicle.SyncChannelCmdModule");
        ((AsyncConfigurationAction) module).asyncUpdateConfiguration(app);
        long pushed = VehicleActions.putSyncCommand(backend.state(), guid, "orderStatus", "hitch");
        long pulled = VehicleActions.putSyncCommand(backend.state(), guid, "orderStatus", "hitch");

        notice("{\"syncId\":" + pushed + ",\"syncType\":1,\"pushMsgId\":\"p-1\"}");
        await(() -> "10".equals(VehicleActions.syncStatus(backend.state(), guid, pushed)));
        assertEquals("10", VehicleActions.syncStatus(backend.state(), guid, pushed));
        assertEquals("p-1", VehicleActions.pushAcks(backend.state()).get(0));
        assertNull(VehicleActions.syncStatus(backend.state(), guid, pulled));

        notice("{\"syncType\":0}");
        await(() -> VehicleActions.syncStatus(backend.state(), guid, pulled) != null);
        assertEquals("10", VehicleActions.syncStatus(backend.state(), guid, pulled));
    }

    @Test
    public void aLoginPullsTheInbox() throws Exception {
        ActionService module = Router.getService(ActionService.class, "com.cytavel.vehicle.SyncChannelCmdModule");
        ((AsyncConfigurationAction) module).asyncUpdateConfiguration(app);
        long waiting = VehicleActions.putSyncCommand(backend.state(), guid, "orderStatus", "hitch");

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.cytavel.login.action"));
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> VehicleActions.syncStatus(backend.state(), guid, waiting) != null);
        assertEquals("10", VehicleActions.syncStatus(backend.state(), guid, waiting));
    }

    private void notice(String body) {
        Intent intent = new Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify");
        intent.addCategory("com.jingyao.easybike");
        intent.setPackage(app.getPackageName());
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", "4697");
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", body);
        app.sendBroadcast(intent, app.getPackageName() + ".cknetworking.permission.tcpreceiver");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
