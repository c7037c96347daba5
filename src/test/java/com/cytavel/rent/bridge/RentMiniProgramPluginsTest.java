package com.cytavel.rent.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONObject;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.bifrost.delegate.BifrostTinyAppDelegate;
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin;
import com.cytavel.bifrost.manager.BifrostBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The rental mini-program's plugins as the container finds them by name (META-INF/services):
 * "MpaasSwitchOrderListTab" opens the home on its order tab; "NotificationSettingsMp" opens the app's
 * notification settings and answers whether notifications are on, keeping the first push time a page
 * sends.
 */
@RunWith(RobolectricTestRunner.class)
public class RentMiniProgramPluginsTest {

    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<JSONObject> answers = new ArrayList<>();

    private void call(String plugin, String method, JSONObject param) throws Exception {
        JSONObject params = new JSONObject();
        params.put("method", method);
        params.put("params", param);
        App app = () -> { };
        Page tinyPage = () -> app;
        BifrostBridgeManager.Companion.getInstance().getBifrostBridgeServiceMap().get(plugin).newInstance()
                .doAction(page, "app1", params, result -> {
                    answers.add(result);
                    return Unit.INSTANCE;
                }, new BifrostTinyAppDelegate(tinyPage, app));
    }

    @Test
    public void theOrderTabSwitchOpensTheHomeOnItsOrderTab() throws Exception {
        call("MpaasSwitchOrderListTab", "switchOrderListTab", new JSONObject());

        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("RentOrder", home.getStringExtra("bottomTab"));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void notificationsSettingsOpenAndTheirStatusIsAnswered() throws Exception {
        call("NotificationSettingsMp", "openSetting", new JSONObject());
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(page.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        shadowOf((NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        JSONObject first = new JSONObject();
        first.put("openTimeStamp", "1700000000000");
        call("NotificationSettingsMp", "getPushStatus", first);
        call("NotificationSettingsMp", "getPushStatus", new JSONObject());

        assertEquals(2, answers.size());
        assertFalse(answers.get(1).getBooleanValue("status"));
        assertEquals(1700000000000L, answers.get(1).getLongValue("lastOpenTimeStamp"));
    }
}
