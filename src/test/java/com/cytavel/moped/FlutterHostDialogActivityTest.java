package com.cytavel.moped;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper;
import com.cytavel.moped.platform.flutter.impl.FlutterHostDialogActivity;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The moped business's Flutter dialog host (its manifest entry), opened as Flutter pages' hosts are
 * opened: it gets the page's route and parameters and stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterHostDialogActivityTest {

    @Test
    public void theDialogHostOpensWithItsRouteAndParameters() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterActivityOpenHelper.instance.open(caller, FlutterHostDialogActivity.class,
                "/moped/dialog", Collections.singletonMap("orderId", "m-1"));
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertNotNull(caller.getPackageManager().resolveActivity(opened, 0));

        FlutterHostDialogActivity host = Robolectric.buildActivity(FlutterHostDialogActivity.class, opened).setup().get();
        assertEquals("/moped/dialog", host.getIntent().getStringExtra("url"));
        assertEquals("m-1", ((BoostFlutterActivity.SerializableMap) host.getIntent()
                .getSerializableExtra("params")).getMap().get("orderId"));
        assertFalse(host.isFinishing());
    }
}
