package com.cytavel.userbundle.business.account.add.ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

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

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;

/**
 * Binding an Alipay account as a withdraw account, the page opened as the balance's withdrawal
 * opens it without the Alipay authorization: the verified name shown; confirm only for an e-mail
 * address or an 11-digit phone number; the account bound to the wallet and the page closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class UserAddAliAccountActivityTest {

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
        token = BackendClient.signIn(app, backend, "13800000042");
        String guid = backend.state().tokens.get(token).guid;
        backend.state().extra.put("me.profile." + guid, new JSONObject().put("certStatus", 1)
                .put("realName", "李四").put("personalId", "11010519491231002X"));
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void anAlipayPhoneNumberIsBoundToTheWallet() throws Exception {
        AppCompatActivity withdrawal = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("user_open_type", "2");
        bundle.putBoolean("bind_ali_pay_need_auth_switch", false);
        UserAddAliAccountActivity.Launcher.start(withdrawal, bundle);
        UserAddAliAccountActivity screen = Robolectric.buildActivity(UserAddAliAccountActivity.class,
                shadowOf(withdrawal).getNextStartedActivity()).setup().get();
        TextView name = screen.findViewById(R.id.userNameTv);
        await(() -> name.getText().length() > 0);
        assertEquals("李四", name.getText().toString());
        EditText account = screen.findViewById(R.id.aliAccountEdit);
        TextView confirm = screen.findViewById(R.id.confirmBtn);

        account.setText("1380000004");
        assertFalse("ten digits are no phone number", confirm.isEnabled());
        account.setText("13800000042");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        await(screen::isFinishing);

        assertTrue(screen.isFinishing());
        List<Map<String, Object>> bound = PayActions.wallet(backend.state(), backend.state().tokens.get(token)).withdrawAccounts;
        assertEquals(1, bound.size());
        assertEquals("ALIPAY", bound.get(0).get("bindingCardType"));
        assertEquals("13800000042", bound.get(0).get("unencryptedAccount"));
        assertEquals("balanceWithdraw", bound.get(0).get("scene"));
    }
}
