package com.cytavel.userbundle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.platform.service.account.AccountService;
import com.cytavel.router.ServiceRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user module as the app's start initializes it: the login and logout broadcasts reach the
 * account service's observers (the account service as the router registers it).
 */
@RunWith(RobolectricTestRunner.class)
public class UserModuleTest {

    @Test
    public void theLoginAndLogoutBroadcastsReachTheAccountServicesObservers() {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder seen = new StringBuilder();
        AccountService accounts = ServiceRouter.getService(AccountService.class);
        accounts.registerObserver(new AccountService.LoginObserver() {
            @Override
            public void onLoginSuccess() {
                seen.append("login;");
            }

            @Override
            public void onLoginFailure() {
                seen.append("failure;");
            }

            @Override
            public void onLoginCancel() {
                seen.append("cancel;");
            }

            @Override
            public void onLogout() {
                seen.append("logout;");
            }
        });

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.cytavel.login.action"));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.cytavel.logout.action"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("login;logout;", seen.toString());
    }
}
