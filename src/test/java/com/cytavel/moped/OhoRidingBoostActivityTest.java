package com.cytavel.moped;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.moped.platform.flutter.activity.OhoRidingBoostActivity;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;

/**
 * The moped riding page's host: its parameters from the intent; the close broadcast is ignored
 * while the page is in front and closes it once it is paused.
 */
@RunWith(RobolectricTestRunner.class)
public class OhoRidingBoostActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void close() {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(OhoRidingBoostActivity.ACTION_CLOSE_RIDING_PAGE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCloseBroadcastClosesThePageOnlyWhilePaused() {
        BoostFlutterActivity.SerializableMap params = new BoostFlutterActivity.SerializableMap();
        params.setMap(new HashMap<>(Collections.singletonMap("from", "order")));
        Intent intent = new Intent(app, OhoRidingBoostActivity.class).putExtra("params", params);
        ActivityController<OhoRidingBoostActivity> controller = Robolectric.buildActivity(OhoRidingBoostActivity.class, intent).setup();
        OhoRidingBoostActivity page = controller.get();
        assertEquals("order", page.getParamsMap(page.getIntent()).get("from"));
        assertTrue(page.getParamsMap(new Intent()).isEmpty());

        close();
        assertFalse(page.isFinishing());

        controller.pause();
        close();
        assertTrue(page.isFinishing());

        // destroyed, the page no longer listens
        controller.stop().destroy();
    }
}
