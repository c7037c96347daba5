package com.cytavel.userbundle.business.deleteaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity;
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity;
import com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity;
import com.cytavel.userbundle.business.setting.AccountAndSecurityActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendClient;
import backend.BackendServer;
import backend.LoginActions;
import backend.MeActions;

/**
 * Deleting the account from the account and security page: the rules page with the server's hint,
 * the SMS check of the account's number, the confirmation, then the done page; the server ends the
 * user's sessions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class DeleteAccountFlowTest {

    private static final String PHONE = "13800000032";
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

    @Before
    public void setUp() throws Exception {
        token = BackendClient.signIn(app, backend, PHONE);
    }

    /** The first activity [from] started of [type] (others it started before are passed over). */
    private static Intent started(Activity from, Class<?> type) {
        for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null;
                intent = shadowOf(from).getNextStartedActivity()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(from, type);
        assertNotNull(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void theAccountIsDeletedAfterTheRulesAndTheSmsCheck() throws Exception {
        MeActions.setUserConfig(backend.state(), "userLogoffHint", "注销后账号信息将无法恢复");
        AppCompatActivity settings = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AccountAndSecurityActivity.start(settings);
        AccountAndSecurityActivity page = next(settings, AccountAndSecurityActivity.class);

        page.findViewById(R.id.delete_account_ll).performClick();
        DeleteAccountRuleActivity rules = next(page, DeleteAccountRuleActivity.class);
        TextView hint = rules.findViewById(R.id.submit_hint);
        BackendClient.await(() -> hint.getText().length() > 0);
        assertEquals("注销后账号信息将无法恢复", hint.getText().toString());

        rules.findViewById(R.id.delete_account_rule_read_tv).performClick();
        DeleteAccountActivity check = next(rules, DeleteAccountActivity.class);
        EditText mobile = check.findViewById(R.id.mobile_phone_edt);
        if (mobile.getText().length() == 0) {
            mobile.setText(PHONE);
        }
        assertFalse(check.findViewById(R.id.mobile_code_submit_tv).isEnabled());
        check.findViewById(R.id.mobile_code_tv).performClick();
        BackendClient.await(() -> LoginActions.sentCode(backend.state(), PHONE) != null);
        BackendClient.await(() -> !check.findViewById(R.id.mobile_code_tv).isEnabled());
        ((EditText) check.findViewById(R.id.mobile_code_edt)).setText(LoginActions.sentCode(backend.state(), PHONE));
        check.findViewById(R.id.mobile_code_submit_tv).performClick();

        // the check's loading dialog is shown first; the confirmation is the dialog with the confirm button
        BackendClient.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_btn).performClick();
        BackendClient.await(() -> !backend.state().tokens.containsKey(token));

        assertFalse(backend.state().tokens.containsKey(token));
        BackendClient.await(() -> shadowOf(check).peekNextStartedActivity() != null);
        assertNotNull(started(check, DeleteAccountSuccessActivity.class));
    }
}
