package com.cytavel.userbundle.business.autonym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymActivity;
import com.cytavel.userbundle.remote.service.alipayauth.AlipayAuthServiceImpl;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import kotlin.Unit;

/**
 * Real-name verification as the user module opens it (action.user.autonym.status): the status page
 * shows an unverified user, its identity row opens the entry screen, whose name and id number the
 * server verifies (user.certificate.sysCheckV2); back on the status page the masked identity shows.
 * An id number with a wrong check digit is refused with the server's message; the id photos row
 * asks an unverified user to verify first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class AutonymFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The status page as UserModule starts it, showing an unverified user. */
    private ActivityController<AutonymStatusActivity> openStatus() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AutonymStatusActivity.start(home, null);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        ActivityController<AutonymStatusActivity> status = Robolectric.buildActivity(AutonymStatusActivity.class, intent).setup();
        TextView name = status.get().findViewById(R.id.identity_name_tv);
        await(() -> status.get().getString(R.string.person_user_info_tip).contentEquals(name.getText()));
        assertEquals(status.get().getString(R.string.person_user_info_tip), name.getText().toString());
        assertEquals(status.get().getString(R.string.person_noautonym), ((TextView) status.get().findViewById(R.id.identity_info_edit_tv)).getText().toString());
        return status;
    }

    /** The status page, then the entry screen its identity row opens. */
    private AutonymActivity openEntry(ActivityController<AutonymStatusActivity>[] statusOut) throws Exception {
        ActivityController<AutonymStatusActivity> status = openStatus();
        statusOut[0] = status;
        status.get().findViewById(R.id.identity_info_rl).performClick();
        Intent entry = shadowOf(status.get()).getNextStartedActivity();
        assertEquals(AutonymActivity.class.getName(), entry.getComponent().getClassName());
        return Robolectric.buildActivity(AutonymActivity.class, entry).setup().get();
    }

    private static void fill(Activity entry, String name, String id) {
        ((EditText) entry.findViewById(R.id.autonym_name_edt)).setText(name);
        ((EditText) entry.findViewById(R.id.autonym_id_card_edt)).setText(id);
    }

    @Test
    public void theVerifiedIdentityShowsMaskedOnTheStatusPage() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000013");
        @SuppressWarnings("unchecked")
        ActivityController<AutonymStatusActivity>[] status = new ActivityController[1];
        AutonymActivity entry = openEntry(status);

        fill(entry, "李雷", "11010519491231002x");
        assertEquals("110105 19491231 002X", ((EditText) entry.findViewById(R.id.autonym_id_card_edt)).getText().toString());
        TextView confirm = entry.findViewById(R.id.autonym_confirm_tv);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        await(entry::isFinishing);
        assertTrue(entry.isFinishing());
        JSONObject profile = (JSONObject) backend.state().extra.get("me.profile." + backend.state().tokens.get(token).guid);
        assertEquals("11010519491231002X", profile.getString("personalId"));

        status[0].pause().resume();
        TextView name = status[0].get().findViewById(R.id.identity_name_tv);
        await(() -> "*雷".contentEquals(name.getText()));
        assertEquals("*雷", name.getText().toString());
        assertEquals("1****************X", ((TextView) status[0].get().findViewById(R.id.identity_id_tv)).getText().toString());
        assertEquals(status[0].get().getString(R.string.person_autonym), ((TextView) status[0].get().findViewById(R.id.identity_info_edit_tv)).getText().toString());
    }

    @Test
    public void theRequesterHearsOfTheVerificationItStarted() throws Exception {
        BackendClient.signIn(app, backend, "13800000017");
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Integer[] heard = new Integer[1];
        new AlipayAuthServiceImpl().startAutonym(home, "", null, (code, info) -> {
            heard[0] = info.getCertStatus();
            return Unit.INSTANCE;
        });
        AutonymStatusActivity status = Robolectric.buildActivity(AutonymStatusActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView name = status.findViewById(R.id.identity_name_tv);
        await(() -> status.getString(R.string.person_user_info_tip).contentEquals(name.getText()));
        status.findViewById(R.id.identity_info_rl).performClick();
        AutonymActivity entry = Robolectric.buildActivity(AutonymActivity.class, shadowOf(status).getNextStartedActivity()).setup().get();

        fill(entry, "韩梅梅", "11010519491231002x");
        entry.findViewById(R.id.autonym_confirm_tv).performClick();
        await(() -> heard[0] != null);
        assertEquals(Integer.valueOf(Activity.RESULT_OK), heard[0]);
    }

    @Test
    public void theIdPhotosRowAsksAnUnverifiedUserToVerifyFirst() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000016");
        AutonymStatusActivity status = openStatus().get();

        status.findViewById(R.id.phone_info_rl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(withText(dialog.getWindow().getDecorView(), "Please verify your name and ID number first"));
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void anIdNumberWithAWrongCheckDigitIsRefused() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000015");
        @SuppressWarnings("unchecked")
        ActivityController<AutonymStatusActivity>[] status = new ActivityController[1];
        AutonymActivity entry = openEntry(status);

        fill(entry, "李雷", "110105194912310021");
        entry.findViewById(R.id.autonym_confirm_tv).performClick();
        await(() -> "身份证号码有误".equals(latestToast()));

        assertEquals("身份证号码有误", latestToast());
        assertFalse(entry.isFinishing());
        JSONObject profile = (JSONObject) backend.state().extra.get("me.profile." + backend.state().tokens.get(token).guid);
        assertEquals(0, profile.optInt("certStatus"));
    }
}
