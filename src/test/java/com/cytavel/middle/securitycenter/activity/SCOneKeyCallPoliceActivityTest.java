package com.cytavel.middle.securitycenter.activity;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.middle.securitycenter.SecurityCenterLauncher;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The one-key police page as the security centre opens it (SecurityCenterLauncher
 * .openOneKeyCallPolice): it lists the user's emergency contacts; calling the police, once
 * confirmed, dials 110, records the call for the trip and sends the help message; a signed-out
 * user who taps the contacts is asked to sign in, and once signed in sees the contacts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class SCOneKeyCallPoliceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;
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
        token = BackendClient.signIn(app, backend, "13800000043");
        guid = backend.state().tokens.get(token).guid;
        backend.state().extra.put("middle.emergencyContacts:" + guid,
                new JSONArray().put(new JSONObject().put("name", "Li Si").put("phone", "13900002222")));
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void confirmedCallDialsThePoliceAndSendsTheHelpMessage() throws Exception {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SecurityCenterLauncher.INSTANCE.openOneKeyCallPolice(caller, 1, 44, "order-1", "trip", 50, null);
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals(SCOneKeyCallPoliceActivity.class.getName(), opened.getComponent().getClassName());
        SCOneKeyCallPoliceActivity page = Robolectric.buildActivity(SCOneKeyCallPoliceActivity.class, opened).setup().get();

        TextView contacts = page.findViewById(R.id.tvEmergencyContact);
        await(() -> "Li Si".contentEquals(contacts.getText()));
        assertEquals("Li Si", contacts.getText().toString());

        page.findViewById(R.id.tvCallPolice).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        View call = withText(confirm.getWindow().getDecorView(), page.getString(R.string.sc_call_confirm_call));
        assertNotNull(call);
        call.performClick();

        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:110", dial.getData().toString());
        await(() -> backend.state().extra.get("middle.helpSms:" + guid) != null
                && backend.state().extra.get("middle.callPolice:" + guid) != null);
        JSONObject police = (JSONObject) ((List<?>) backend.state().extra.get("middle.callPolice:" + guid)).get(0);
        assertEquals("order-1", police.getString("paxJourneyGuid"));
        assertEquals(44, police.getInt("journeyType"));
        JSONObject sms = (JSONObject) ((List<?>) backend.state().extra.get("middle.helpSms:" + guid)).get(0);
        assertEquals("order-1", sms.getString("paxJourneyGuid"));
    }

    @Test
    public void signingInFromTheContactsShowsThem() throws Exception {
        // signed out as the app's logout leaves it (LoginNavigator.logout)
        UserDbHelper users = UserDbHelper.getInstance();
        users.deleteByMobile(users.getMobile());
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SecurityCenterLauncher.INSTANCE.openOneKeyCallPolice(caller, 1, 44, "order-1", "trip", 50, null);
        SCOneKeyCallPoliceActivity page = Robolectric.buildActivity(SCOneKeyCallPoliceActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView contacts = page.findViewById(R.id.tvEmergencyContact);

        BackendClient.tap(contacts);
        // the login page the tap opened sends the app's login broadcast
        BackendClient.signIn(app, backend, "13800000043");
        await(() -> "Li Si".contentEquals(contacts.getText()));
        assertEquals("Li Si", contacts.getText().toString());
    }
}
