package com.cytavel.map.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cytavel.map.navigator.protocol.ProtocolActivity;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;
import backend.MapActions;

/** The navigation disclaimer as ProtocolActivity.start opens it; consent counts once the server confirms it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class ProtocolActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private static BackendServer backend;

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
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
    }

    private ProtocolActivity open(String guid) {
        return start(guid).setup().get();
    }

    private ActivityController<ProtocolActivity> start(String guid) {
        ProtocolActivity.Launcher.start(app, guid, "导航免责声明", "导航仅供参考", 24, "hitch", "1",
                new ProtocolActivity.ProtocolListener() {
                    @Override
                    public void onAgree() {
                        heard.add("agree");
                    }

                    @Override
                    public void onDisagree() {
                        heard.add("disagree");
                    }
                });
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ProtocolActivity.class, intent);
    }

    @Test
    public void agreeingIsConfirmedByTheServerBeforeTheListenerHearsIt() throws Exception {
        ProtocolActivity page = open("protocol-7");
        assertEquals("导航免责声明", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());

        page.findViewById(R.id.tvAgree).performClick();
        for (int wait = 0; wait < 600 && !page.isFinishing(); wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        assertEquals(List.of("agree"), heard);
        assertTrue(MapActions.confirmedProtocols(backend.state()).contains("protocol-7"));
    }

    @Test
    public void refusedConfirmationKeepsThePageOpenAndDisagreeingSendsNothing() throws Exception {
        ProtocolActivity page = open("");
        page.findViewById(R.id.tvAgree).performClick();
        for (int wait = 0; wait < 600 && ShadowToast.getTextOfLatestToast() == null; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertTrue(heard.isEmpty());

        page.findViewById(R.id.tvDisAgree).performClick();
        assertTrue(page.isFinishing());
        assertEquals(List.of("disagree"), heard);
        assertTrue(MapActions.confirmedProtocols(backend.state()).isEmpty());
    }

    @Test
    public void theChoiceStillReachesTheCallerAfterTheScreenIsTurned() throws Exception {
        ActivityController<ProtocolActivity> controller = start("protocol-8").setup().recreate();
        controller.get().findViewById(R.id.tvDisAgree).performClick();
        assertEquals(List.of("disagree"), heard);
        controller.pause().stop().destroy();
    }
}
