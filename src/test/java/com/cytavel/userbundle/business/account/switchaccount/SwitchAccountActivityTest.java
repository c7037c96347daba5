package com.cytavel.userbundle.business.account.switchaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.account.switchaccount.model.UserAccountInfo;
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo;
import com.cytavel.userbundle.business.account.switchaccount.store.AccountSwitchCache;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.setting.SettingActivity;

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

/**
 * Switching accounts from the settings page: each account the user was signed in with when they
 * tapped the switch row is kept; a kept account whose session the server still holds is signed in
 * again, one whose session ended is dropped from the list and the sign-in page opens; the manage
 * page removes a kept account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class SwitchAccountActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String first;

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
        first = BackendClient.signIn(app, backend, "13800000051");
        switchPage().finish();
        BackendClient.signIn(app, backend, "13800000052");
    }

    /** The settings page's switch row, as the me page opens the settings. */
    private SwitchAccountActivity switchPage() throws Exception {
        AppCompatActivity me = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingActivity.start(me);
        Intent intent = shadowOf(me).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        settings.findViewById(R.id.switch_account).performClick();
        BackendClient.await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        return next(settings, SwitchAccountActivity.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void tapRow(SwitchAccountActivity page, int position) {
        RecyclerView list = page.findViewById(R.id.user_switch_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.user_switch_account_item_cl).performClick();
    }

    @Test
    public void aKeptAccountIsSignedInAgain() throws Exception {
        SwitchAccountActivity page = switchPage();
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.user_switch_rv)).getAdapter().getItemCount());

        tapRow(page, 1);
        BackendClient.await(() -> first.equals(UserDbHelper.getInstance().getUserInfo().getToken()));

        assertEquals(first, UserDbHelper.getInstance().getUserInfo().getToken());
        Intent home = shadowOf(page).getNextStartedActivity();
        assertNotNull(home);
        assertEquals("com.cytavel.atlas.business.portal.PortalActivity", home.getComponent().getClassName());
    }

    @Test
    public void aKeptAccountWhoseSessionEndedIsDropped() throws Exception {
        SwitchAccountActivity page = switchPage();
        backend.state().tokens.remove(first);

        tapRow(page, 1);
        BackendClient.await(() -> shadowOf(page).peekNextStartedActivity() != null);

        assertEquals("当前登录信息已失效，请重新登录", latestToast());
        assertEquals("com.cytavel.userbundle.business.login.LoginActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AccountSwitchCache.INSTANCE.getAccountInfo(app).getLoginInfoList().size());
    }

    @Test
    public void aKeptEntryWithoutAGuidDoesNotKeepTheNextAccountOut() throws Exception {
        UserAccountInfo kept = AccountSwitchCache.INSTANCE.getAccountInfo(app);
        kept.getLoginInfoList().add(0, new UserDetailInfo(new LoginInfo(), null));
        AccountSwitchCache.INSTANCE.saveAccountInfo(app, kept);

        switchPage();

        assertEquals(UserDbHelper.getInstance().getUserInfo().getToken(),
                AccountSwitchCache.INSTANCE.getAccountInfo(app).getLoginInfoList().get(0).getLoginInfo().getToken());
    }

    @Test
    public void theManagePageRemovesAKeptAccount() throws Exception {
        SwitchAccountActivity page = switchPage();
        page.findViewById(R.id.user_switch_management_tv).performClick();
        ManageAccountActivity manage = next(page, ManageAccountActivity.class);
        RecyclerView list = manage.findViewById(R.id.user_switch_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.user_switch_account_delete_tv).performClick();

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, AccountSwitchCache.INSTANCE.getAccountInfo(app).getLoginInfoList().size());
    }
}
