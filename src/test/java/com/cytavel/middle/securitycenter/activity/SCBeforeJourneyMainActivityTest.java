package com.cytavel.middle.securitycenter.activity;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.bundlelibrary.business.view.SwitchButton;
import com.contrarywind.view.WheelView;
import com.cytavel.eco_middle_business.business.securitycenter.EcoSecurityCenterManager;
import com.cytavel.middle.securitycenter.dialog.AutoShareTimePickDialog;
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm;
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
import org.robolectric.shadows.ShadowActivity;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The security centre's main page as the web pages' safeCenter bridge opens it
 * (EcoSecurityCenterManager.startMainPage): its settings are the server's, marked with what the
 * user has set; the automatic trip sharing opens its settings page for the journey type, where
 * switching the cross-city sharing on is saved, and the main page shows it set on return. On the
 * sharing page's hour picker, the whole day picked on the wheel is saved as 00:00 to 24:00.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class SCBeforeJourneyMainActivityTest {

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
        String token = BackendClient.signIn(app, backend, "13800000046");
        guid = backend.state().tokens.get(token).guid;
        backend.state().extra.put("middle.emergencyContacts:" + guid,
                new JSONArray().put(new JSONObject().put("name", "Wang Wu").put("phone", "13900003333")));
    }

    private static String labelAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.tvLabel)).getText().toString();
    }

    private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> target) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (target.getName().equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void autoSharingSwitchedOnIsSavedAndShownSet() throws Exception {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EcoSecurityCenterManager.INSTANCE.startMainPage(caller, 1, 44);
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals(SCBeforeJourneyMainActivity.class.getName(), opened.getComponent().getClassName());
        SCBeforeJourneyMainActivity page = Robolectric.buildActivity(SCBeforeJourneyMainActivity.class, opened).setup().get();

        RecyclerView settings = page.findViewById(R.id.rvSettings);
        String set = page.getString(R.string.sc_common_has_set);
        String notSet = page.getString(R.string.sc_common_goto_set);
        await(() -> labelAt(settings, 1) != null);
        assertEquals("安全设置", ((TextView) page.findViewById(R.id.tvSettingsTitle)).getText().toString());
        assertEquals("上车前请核对车牌号", ((TextView) page.findViewById(R.id.tvTip1)).getText().toString());
        assertEquals(set, labelAt(settings, 0));
        assertEquals(notSet, labelAt(settings, 1));

        settings.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult share = startedForResult(page, AutoShareSettingActivity.class);
        assertNotNull(share);
        assertEquals(2, share.requestCode);
        assertEquals(44, share.intent.getIntExtra("journey_type", 0));

        AutoShareSettingActivity sharing = Robolectric.buildActivity(AutoShareSettingActivity.class, share.intent).setup().get();
        EmergencyContactVm contacts = ViewModelProviders.of(sharing).get(EmergencyContactVm.class);
        await(() -> contacts.getContacts().getValue() != null);
        SwitchButton cross = sharing.findViewById(R.id.switchCross);
        cross.setChecked(true);
        TextView crossTime = sharing.findViewById(R.id.tvCrossTime);
        await(() -> crossTime.getText().length() > 0);
        JSONObject saved = (JSONObject) backend.state().extra.get("middle.autoShare:" + guid);
        assertEquals(1, saved.getInt("crossStatus"));
        assertEquals("00:00", saved.getString("crossStartTime"));
        assertEquals("24:00", saved.getString("crossEndTime"));
        assertEquals(Activity.RESULT_OK, shadowOf(sharing).getResultCode());
        assertTrue(cross.isChecked());

        shadowOf(page).receiveResult(share.intent, Activity.RESULT_OK, null);
        await(() -> set.equals(labelAt(settings, 1)));
        assertEquals(set, labelAt(settings, 1));
    }

    private static void drag(View view, float from, float to) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, to, 0));
    }

    @Test
    public void theWholeDayPickedOnTheWheelIsSavedAsTheFullDay() throws Exception {
        backend.state().extra.put("middle.autoShare:" + guid, new JSONObject().put("crossStatus", 1)
                .put("crossStartTime", "08:00").put("crossEndTime", "20:00"));
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AutoShareSettingActivity.Companion.start(caller, 2, 44);
        ShadowActivity.IntentForResult opened = startedForResult(caller, AutoShareSettingActivity.class);
        AutoShareSettingActivity sharing = Robolectric.buildActivity(AutoShareSettingActivity.class, opened.intent).setup().get();
        TextView crossTime = sharing.findViewById(R.id.tvCrossTime);
        await(() -> crossTime.getText().length() > 0);
        assertEquals("08:00–20:00", crossTime.getText().toString());

        sharing.findViewById(R.id.rlCross).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AutoShareTimePickDialog picker = null;
        for (Fragment fragment : sharing.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AutoShareTimePickDialog) {
                picker = (AutoShareTimePickDialog) fragment;
            }
        }
        assertNotNull(picker);
        WheelView start = picker.getView().findViewById(R.id.startWheel);
        assertEquals(8, start.getCurrentItem());
        // from 08:00 past 23:00 to the last item, the whole day
        drag(start, 400, 400 - 16 * start.getItemHeight());
        await(() -> start.getCurrentItem() == 24);
        assertEquals(24, start.getCurrentItem());
        assertEquals(View.GONE, picker.getView().findViewById(R.id.endWheel).getVisibility());

        picker.getView().findViewById(R.id.tvAdd).performClick();
        await(() -> "00:00–24:00".contentEquals(crossTime.getText()));
        JSONObject saved = (JSONObject) backend.state().extra.get("middle.autoShare:" + guid);
        assertEquals("00:00", saved.getString("crossStartTime"));
        assertEquals("24:00", saved.getString("crossEndTime"));
    }
}
