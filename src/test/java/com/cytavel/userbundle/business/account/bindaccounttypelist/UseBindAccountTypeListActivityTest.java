package com.cytavel.userbundle.business.account.bindaccounttypelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.balance.helper.WithdrawNavigator2;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.account.add.bank.UserAddBankAccountActivity;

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

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The withdraw account type list as the balance's withdraw page opens it (openBindAccount, bank
 * cards allowed): it lists the types the server offers (com.alphapay.withdraw.accountTypeList);
 * with an Alipay account bound, Alipay is refused with the limit tip, and the bank card opens the
 * bank card page for the balance's withdrawal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class UseBindAccountTypeListActivityTest {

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

    @Test
    public void theServersTypesAreListedAndTheBoundAlipayIsNotOfferedAgain() throws Exception {
        Activity withdraw = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> alipay = new HashMap<>();
        alipay.put("bindingCardType", "ALIPAY");
        Map<String, Object> params = new HashMap<>();
        params.put("scene", "balanceWithdraw");
        params.put("payAccountList", Collections.singletonList(alipay));
        WithdrawNavigator2.INSTANCE.openBindAccount(withdraw, params);
        Intent intent = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(UseBindAccountTypeListActivity.class.getName(), intent.getComponent().getClassName());
        UseBindAccountTypeListActivity page = Robolectric.buildActivity(UseBindAccountTypeListActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.mRv);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(page.getString(R.string.user_string_withdrawal_add_account_ali_account_limit_tips), latestToast());
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent bank = shadowOf(page).getNextStartedActivity();
        assertEquals(UserAddBankAccountActivity.class.getName(), bank.getComponent().getClassName());
        assertEquals("2", bank.getStringExtra("user_open_withdraw_type"));
    }
}
