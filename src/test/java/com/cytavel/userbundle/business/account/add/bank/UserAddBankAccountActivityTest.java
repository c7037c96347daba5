package com.cytavel.userbundle.business.account.add.bank;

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
import android.widget.Toast;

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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;

/**
 * Binding a bank card as a withdraw account, the page opened as the account type list opens it for
 * the balance's withdrawal: the verified name and masked id number shown, the card bound to the
 * wallet (com.alphapay.withdraw.submitBingCard) only once the authorization is agreed, and a card
 * number the server refuses keeping the page with its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class UserAddBankAccountActivityTest {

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
        token = BackendClient.signIn(app, backend, "13800000041");
        String guid = backend.state().tokens.get(token).guid;
        backend.state().extra.put("me.profile." + guid, new JSONObject().put("certStatus", 1)
                .put("realName", "张三").put("personalId", "11010519491231002X"));
    }

    private UserAddBankAccountActivity open() throws InterruptedException {
        AppCompatActivity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("user_open_withdraw_type", "2");
        UserAddBankAccountActivity.Companion.start(list, bundle);
        Intent intent = shadowOf(list).getNextStartedActivity();
        UserAddBankAccountActivity screen = Robolectric.buildActivity(UserAddBankAccountActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.userNameTv);
        await(() -> name.getText().length() > 0);
        return screen;
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** A tap on the page, after the page's double-tap guard (300 ms) has let go of the last one. */
    private void tap(UserAddBankAccountActivity screen, int id) throws InterruptedException {
        Thread.sleep(350);
        screen.findViewById(id).performClick();
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private List<Map<String, Object>> boundAccounts() {
        return PayActions.wallet(backend.state(), backend.state().tokens.get(token)).withdrawAccounts;
    }

    @Test
    public void theCardIsBoundToTheWalletOnceTheAuthorizationIsAgreed() throws Exception {
        UserAddBankAccountActivity screen = open();
        assertEquals("张三", ((TextView) screen.findViewById(R.id.userNameTv)).getText().toString());
        assertEquals("110***********002X", ((TextView) screen.findViewById(R.id.userIdCardTv)).getText().toString());
        ((EditText) screen.findViewById(R.id.bankAccountEdit)).setText("6222021234567890128");
        assertTrue(screen.findViewById(R.id.confirmBtn).isEnabled());

        tap(screen, R.id.confirmBtn);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.user_please_read_info_auth_text), latestToast());
        assertTrue(boundAccounts().isEmpty());

        tap(screen, R.id.protocolRl);
        tap(screen, R.id.confirmBtn);
        await(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals(1, boundAccounts().size());
        Map<String, Object> card = boundAccounts().get(0);
        assertEquals("BANK", card.get("bindingCardType"));
        assertEquals("6222021234567890128", card.get("unencryptedAccount"));
        assertEquals("balanceWithdraw", card.get("scene"));
    }

    @Test
    public void aCardNumberTheServerRefusesKeepsThePageWithItsMessage() throws Exception {
        UserAddBankAccountActivity screen = open();
        ((EditText) screen.findViewById(R.id.bankAccountEdit)).setText("6222021234567890120");

        tap(screen, R.id.protocolRl);
        tap(screen, R.id.confirmBtn);
        await(() -> "银行卡号有误".equals(latestToast()));

        assertEquals("银行卡号有误", latestToast());
        assertFalse(screen.isFinishing());
        assertTrue(boundAccounts().isEmpty());
    }
}
