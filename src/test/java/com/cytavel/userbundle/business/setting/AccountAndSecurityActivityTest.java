package com.cytavel.userbundle.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendClient;
import backend.BackendServer;
import backend.LoginActions;

/**
 * The account and security page as the settings page opens it: the account's phone, masked, from
 * the server; its phone row opens the change-phone page, where the account's own number is checked
 * and the new number is bound with the code sent to it; another current number is refused there.
 * Its real-name row opens the status page for an account not yet verified, and for a refused
 * verification the result page with the server's cause.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class AccountAndSecurityActivityTest {

    private static final String PHONE = "13800000031";
    private static final String NEW_PHONE = "13900000031";
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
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

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private AccountAndSecurityActivity openPage() throws Exception {
        AppCompatActivity settings = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AccountAndSecurityActivity.start(settings);
        AccountAndSecurityActivity page = next(settings, AccountAndSecurityActivity.class);
        TextView phone = page.findViewById(R.id.setinfo_phone_tv);
        BackendClient.await(() -> phone.getText().length() > 0);
        assertEquals("138****0031", phone.getText().toString());
        return page;
    }

    private ChangeMobileActivity openChangeMobile() throws Exception {
        AccountAndSecurityActivity page = openPage();
        page.findViewById(R.id.set_info_phone_ll).performClick();
        return next(page, ChangeMobileActivity.class);
    }

    private void checkCurrentNumber(ChangeMobileActivity screen, String number) {
        ((EditText) screen.findViewById(R.id.change_mobile_old_edt)).setText(number);
        screen.findViewById(R.id.change_mobile_next_tv).performClick();
    }

    @Test
    public void theRealNameRowOfAnAccountNotYetVerifiedOpensTheStatusPage() throws Exception {
        AccountAndSecurityActivity page = openPage();
        assertEquals(page.getString(R.string.me_setting_account_security),
                ((TextView) page.findViewById(R.id.title)).getText().toString());

        page.findViewById(R.id.autonym_info_ll).performClick();
        BackendClient.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        AutonymStatusActivity status = next(page, AutonymStatusActivity.class);
        TextView subtitle = status.findViewById(R.id.subtitle_tv);
        String notVerified = status.getString(R.string.person_noautonym_identity_information);
        BackendClient.await(() -> notVerified.contentEquals(subtitle.getText()));

        assertEquals(notVerified, subtitle.getText().toString());
    }

    @Test
    public void theRealNameRowOfARefusedVerificationShowsTheServersCause() throws Exception {
        backend.state().extra.put("me.profile." + backend.state().tokens.get(token).guid, new JSONObject()
                .put("accountStatus", 3).put("certStatus", 0).put("certFailedReason", "证件照片模糊"));
        AccountAndSecurityActivity page = openPage();

        page.findViewById(R.id.autonym_info_ll).performClick();
        BackendClient.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        AutonymResultActivity result = next(page, AutonymResultActivity.class);

        assertEquals("Verification failed", ((TextView) result.findViewById(R.id.autonym_result_tv)).getText().toString());
        assertEquals("Reason: 证件照片模糊", ((TextView) result.findViewById(R.id.autonym_result_reason_tv)).getText().toString());
    }

    @Test
    public void thePhoneRowChangesTheAccountsNumber() throws Exception {
        ChangeMobileActivity screen = openChangeMobile();
        View step2 = screen.findViewById(R.id.change_mobile_step2);

        checkCurrentNumber(screen, PHONE);
        BackendClient.await(() -> step2.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.change_mobile_step1).getVisibility());

        ((EditText) screen.findViewById(R.id.change_mobile_new_edt)).setText(NEW_PHONE);
        screen.findViewById(R.id.change_mobile_code_tv).performClick();
        BackendClient.await(() -> LoginActions.sentCode(backend.state(), NEW_PHONE) != null);
        ((EditText) screen.findViewById(R.id.change_mobile_code_edt)).setText(LoginActions.sentCode(backend.state(), NEW_PHONE));
        screen.findViewById(R.id.change_mobile_submit_tv).performClick();
        BackendClient.await(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals(NEW_PHONE, backend.state().tokens.get(token).phone);
    }

    @Test
    public void anotherCurrentNumberIsRefused() throws Exception {
        ChangeMobileActivity screen = openChangeMobile();

        checkCurrentNumber(screen, NEW_PHONE);
        BackendClient.await(() -> "手机号与当前账号不一致".equals(latestToast()));

        assertEquals("手机号与当前账号不一致", latestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.change_mobile_step1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.change_mobile_step2).getVisibility());
        assertFalse(screen.isFinishing());
        assertEquals(PHONE, backend.state().tokens.get(token).phone);
    }
}
