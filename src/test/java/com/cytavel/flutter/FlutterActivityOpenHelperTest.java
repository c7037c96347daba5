package com.cytavel.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper;
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/**
 * A Flutter page opened as the app's callers open it: the host screen gets the page's route and
 * parameters, and is started for a result when the caller gives a request code.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterActivityOpenHelperTest {

    @Test
    public void theHostScreenGetsTheRouteAndParametersAndAnswersForARequestCode() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(caller);

        // as the account settings open the authorisation list
        FlutterActivityOpenHelper.instance.open(caller, FlutterHostActivity.class, "/userPlatform/user_auth_list", null);
        Intent list = shadow.getNextStartedActivity();
        assertEquals(FlutterHostActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("/userPlatform/user_auth_list", list.getStringExtra("url"));

        // as the navigation settings open their Flutter page
        FlutterActivityOpenHelper.instance.open(caller, FlutterHostActivity.class,
                "/economic_driver/navigation_setting/page", Collections.singletonMap("showDefaultNavigation", 0), 2201);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(2201, settings.requestCode);
        BoostFlutterActivity.SerializableMap params =
                (BoostFlutterActivity.SerializableMap) settings.intent.getSerializableExtra("params");
        assertEquals(0, params.getMap().get("showDefaultNavigation"));

        FlutterHostActivity host = Robolectric.buildActivity(FlutterHostActivity.class, settings.intent).setup().get();
        assertFalse(host.isFinishing());
    }
}
