package com.cytavel.atlas.application.task.delaytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.cytavel.atlas.application.task.asyn.PushTask;
import com.cytavel.atlas.business.receiver.TcpReceiver;
import com.cytavel.atlas.utils.PrivacyPolicyPrefs;
import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.networking.ShadowNativeKeys;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.Map;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The deferred client init once the privacy policy is agreed: the server's client id for this
 * device (its Android id) is saved, then push starts and registers the TCP channel's receiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class InitClientTaskTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    private boolean tcpReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof TcpReceiver) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theServersClientIdIsSavedThenPushRegistersTheTcpReceiver() throws Exception {
        PrivacyPolicyPrefs.setPrivacyAgreed(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e81d04b67");
        assertFalse(tcpReceiverRegistered());

        new InitClientAction().asyncUpdateConfiguration(app);
        for (int wait = 0; wait < 400 && ClientIdUtil.getClientId(app).isEmpty(); wait++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, String> ids = (Map<String, String>) backend.state().extra.get("start.clientIds");
        assertEquals(ids.get("5f3c2a9e81d04b67"), ClientIdUtil.getClientId(app));
        assertTrue(PushTask.isClientIdReady);
        assertTrue(tcpReceiverRegistered());
    }
}
