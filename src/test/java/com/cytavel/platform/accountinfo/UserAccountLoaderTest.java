package com.cytavel.platform.accountinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.accountinfo.listener.LoadSuccessListener;
import com.cytavel.platform.accountinfo.useraccount.UserAccountLoader;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;
import backend.PlatformActions;

/**
 * The account step of a sign-in (user.account.basicInfo through the platform Retrofit that the
 * start's NetTask hands the account loader): the user's status from the server, kept for five
 * seconds; the deposit-refund mark is cleared only for an account that is neither unactivated nor
 * refunded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class UserAccountLoaderTest {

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
        token = BackendClient.signIn(app, backend, "13800000032");
    }

    private List<UserAccountInfo> load(boolean useCache) throws InterruptedException {
        List<UserAccountInfo> loaded = new ArrayList<>();
        UserAccountLoader.INSTANCE.loadWithCachePolicy(app, useCache, new LoadSuccessListener<UserAccountInfo>() {
            @Override
            public void onLoadSuccess(UserAccountInfo info) {
                loaded.add(info);
            }
        }, null);
        BackendClient.await(() -> !loaded.isEmpty());
        return loaded;
    }

    @Test
    public void theServersStatusIsKeptAWhileAndOnlyANormalAccountClearsTheRefundMark() throws Exception {
        SharedPreferences refund = app.getSharedPreferences("sp_last_deposit_success", Context.MODE_PRIVATE);
        refund.edit().putBoolean("refunded", true).commit();

        PlatformActions.setAccountStatus(backend.state(), token, -2);
        assertEquals(-2, load(false).get(0).getAccountStatus());
        assertTrue("a refunded account keeps the mark", refund.getBoolean("refunded", false));

        // frozen now; the cached answer serves a load within five seconds, a fresh one asks
        PlatformActions.setAccountStatus(backend.state(), token, -3);
        assertEquals(-2, load(true).get(0).getAccountStatus());
        UserAccountInfo fresh = load(false).get(0);
        assertTrue(fresh.isAccountFreeze());
        assertFalse("a frozen account clears the mark", refund.getBoolean("refunded", false));
    }
}
