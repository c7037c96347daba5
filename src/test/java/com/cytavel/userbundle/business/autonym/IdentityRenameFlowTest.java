package com.cytavel.userbundle.business.autonym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.autonym.system.AccountNameChangeActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymActivity;
import com.cytavel.userbundle.business.autonym.system.BasicInfoIdentityActivity;
import com.cytavel.userbundle.business.autonym.system.IdentityChangeFailureActivity;
import com.cytavel.userbundle.business.login.LoginActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.MeActions;

/**
 * A verified user's identity pages as the real-name status page opens them: its identity row shows
 * the identity (BasicInfoIdentityActivity), whose change row opens the rename guidelines
 * (AccountNameChangeActivity) with the server's masked identity; the server lets a verified user
 * rename (user.certificate.canRename), so the entry screen opens in its rename mode; "why can't I"
 * opens IdentityChangeFailureActivity, whose register option opens the sign-in screen. Its certificate
 * row offers the server's certificate types; the one picked is kept by the server and shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class IdentityRenameFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
        // the certificate row is offered where the Platform module's switch is on (read by the start)
        backend.state().putConfig("Platform", "ocr_type_switch", "true");
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Before
    public void setUp() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000014");
        backend.state().extra.put("me.profile." + backend.state().tokens.get(token).guid, new JSONObject()
                .put("nickName", "用户0014").put("sex", -1).put("accountStatus", 0)
                .put("realName", "李雷").put("personalId", "11010519491231002X").put("certStatus", 1));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static Intent awaitStarted(Supplier<Intent> next) throws InterruptedException {
        Intent[] started = {null};
        await(() -> (started[0] = next.get()) != null);
        return started[0];
    }

    @Test
    public void aVerifiedUserReachesTheRenameEntryAndTheReasons() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AutonymStatusActivity.start(home, null);
        ActivityController<AutonymStatusActivity> status = Robolectric.buildActivity(AutonymStatusActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        TextView statusName = status.get().findViewById(R.id.identity_name_tv);
        await(() -> "*雷".contentEquals(statusName.getText()));

        status.get().findViewById(R.id.identity_info_rl).performClick();
        Intent info = shadowOf(status.get()).getNextStartedActivity();
        assertEquals(BasicInfoIdentityActivity.class.getName(), info.getComponent().getClassName());
        BasicInfoIdentityActivity identity = Robolectric.buildActivity(BasicInfoIdentityActivity.class, info).setup().get();
        assertEquals("*雷", ((TextView) identity.findViewById(R.id.identity_name_tv)).getText().toString());
        assertEquals("1****************X", ((TextView) identity.findViewById(R.id.identity_id_tv)).getText().toString());

        identity.findViewById(R.id.change_info_rl).performClick();
        Intent guidelines = shadowOf(identity).getNextStartedActivity();
        assertEquals(AccountNameChangeActivity.class.getName(), guidelines.getComponent().getClassName());
        AccountNameChangeActivity rename = Robolectric.buildActivity(AccountNameChangeActivity.class, guidelines).setup().get();
        TextView renameName = rename.findViewById(R.id.user_account_name_tv);
        await(() -> "*雷".contentEquals(renameName.getText()));
        assertEquals("1****************X", ((TextView) rename.findViewById(R.id.user_account_id_tv)).getText().toString());

        rename.findViewById(R.id.autonym_info_ll).performClick();
        Intent entry = awaitStarted(() -> shadowOf(rename).getNextStartedActivity());
        assertEquals(AutonymActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals(1007, entry.getIntExtra("openType", 0));
        assertEquals("*雷", entry.getStringExtra("realName"));

        rename.findViewById(R.id.identity_info_ll).performClick();
        Intent reasons = shadowOf(rename).getNextStartedActivity();
        assertEquals(IdentityChangeFailureActivity.class.getName(), reasons.getComponent().getClassName());
        IdentityChangeFailureActivity failure = Robolectric.buildActivity(IdentityChangeFailureActivity.class, reasons).setup().get();
        failure.findViewById(R.id.change_failure_register_ll).performClick();
        Intent login = shadowOf(failure).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isOpenQuickLogin", false));
    }

    @Test
    public void aVerifiedUserPicksTheCertificateTypeFromTheServersList() throws Exception {
        MeActions.setUserConfig(backend.state(), "user.certificate.type",
                "[{\"value\":1,\"info\":\"居民身份证\"},{\"value\":2,\"info\":\"港澳居民来往内地通行证\"}]");
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AutonymStatusActivity.start(home, null);
        await(() -> Boolean.TRUE.equals(ConfigCenterManager.getInstance().getModuleTweak("Platform").getBoolean("ocr_type_switch", false)));
        AutonymStatusActivity status = Robolectric.buildActivity(AutonymStatusActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        await(() -> "*雷".contentEquals(((TextView) status.findViewById(R.id.identity_name_tv)).getText()));
        assertEquals(View.VISIBLE, status.findViewById(R.id.certificate_type).getVisibility());

        status.findViewById(R.id.certificate_type).performClick();
        await(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView types = popup.getContentView().findViewById(R.id.certificate_info_classes);
        types.measure(0, 0);
        types.layout(0, 0, 320, 2000);
        assertEquals(2, types.getAdapter().getItemCount());
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        TextView hint = status.findViewById(R.id.certificate_info_hint);
        await(() -> "港澳居民来往内地通行证".contentEquals(hint.getText()));

        assertEquals("港澳居民来往内地通行证", hint.getText().toString());
        JSONObject profile = (JSONObject) backend.state().extra.get("me.profile." + backend.state().tokens.get(token).guid);
        assertEquals(2, profile.getInt("certificateType"));
    }
}
