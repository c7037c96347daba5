package com.cytavel.userbundle.business.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.wallet.homev2.setting.WalletSettingActivity;
import com.cytavel.userbundle.business.wallet.withhold.WithholdActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;
import backend.WalletActions;

/**
 * The wallet settings as their start() opens them: the deposit entry opens the operator's deposit
 * page while the user has a deposit, and says deposit-free otherwise; the pay entry opens the
 * withholding page, where a channel the server offers is picked and signed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class WalletSettingActivityTest {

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

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int wait = 0; wait < 200 && !done.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Activity open() throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WalletSettingActivity.Companion.start(caller);
        Activity page = Robolectric.buildActivity(WalletSettingActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
        View deposit = page.findViewById(R.id.deposit_setting_ll);
        await(() -> deposit.getVisibility() == View.VISIBLE);
        return page;
    }

    @Test
    public void depositEntryOpensTheDepositPageWhileThereIsADeposit() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000079");
        WalletActions.setDeposit(backend.state(), token, "99", true);
        WalletActions.setDepositPage(backend.state(), "https://m.example/deposit");
        Activity page = open();
        assertEquals("", ((TextView) page.findViewById(R.id.deposit_setting_tv)).getText().toString());
        page.findViewById(R.id.deposit_setting_ll).performClick();
        assertEquals("https://m.example/deposit", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void depositFreeUserIsToldSo() throws Exception {
        BackendClient.signIn(app, backend, "13800000078");
        Activity page = open();
        assertEquals(app.getString(R.string.str_deposited),
                ((TextView) page.findViewById(R.id.deposit_setting_tv)).getText().toString());
        page.findViewById(R.id.deposit_setting_ll).performClick();
        Toast toast = ShadowToast.getLatestToast();
        String shown = toast != null && toast.getView() instanceof TextView
                ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
        assertEquals(app.getString(R.string.ndxy_score), shown);
    }

    @Test
    public void payEntryOpensWithholdingWhereAnOfferedChannelIsSigned() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000077");
        Activity page = open();
        page.findViewById(R.id.pay_setting_ll).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(WithholdActivity.class.getName(), intent.getComponent().getClassName());
        Activity withhold = Robolectric.buildActivity(WithholdActivity.class, intent).setup().get();
        View sign = withhold.findViewById(R.id.withhold_sign_tv);
        await(() -> sign.getVisibility() == View.VISIBLE);

        sign.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.channelList);
        View content = dialog.getWindow().getDecorView();
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        View alipay = list.getChildAt(0);
        assertEquals("支付宝免密支付", ((TextView) alipay.findViewById(R.id.title)).getText().toString());

        alipay.performClick();
        PayActions.Wallet wallet = PayActions.wallet(backend.state(), backend.state().tokens.get(token));
        await(() -> wallet.contracts.containsKey("alipay"));
        assertTrue(wallet.contracts.containsKey("alipay"));
    }
}
