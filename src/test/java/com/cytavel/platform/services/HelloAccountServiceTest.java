package com.cytavel.platform.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cytavel.platform.service.account.AccountService;
import com.cytavel.router.ServiceRouter;
import com.cytavel.userbundle.business.login.LoginRequirer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform's account service as the router hands it out: a signed-out user asked to sign in
 * (LoginRequirer) gets the sign-in page, and the page's cancel, told to the service as the sign-in
 * presenter tells it, reaches the waiting caller once.
 */
@RunWith(RobolectricTestRunner.class)
public class HelloAccountServiceTest {

    @Test
    public void signedOutTheSignInPageOpensAndItsCancelReachesTheCallerOnce() {
        Application app = RuntimeEnvironment.getApplication();
        AccountService service = ServiceRouter.getService(AccountService.class);
        assertTrue(service instanceof HelloAccountServiceImpl);
        List<String> outcomes = new ArrayList<>();

        LoginRequirer.requireLogin(app, () -> {
            outcomes.add("failed");
            return kotlin.Unit.INSTANCE;
        }, () -> {
            outcomes.add("signed in");
            return kotlin.Unit.INSTANCE;
        });
        Intent login = shadowOf(app).getNextStartedActivity();
        assertNotNull(login);
        assertEquals("com.cytavel.userbundle.business.login.LoginActivity", login.getComponent().getClassName());
        assertTrue(outcomes.isEmpty());

        service.notifyLoginCancel();
        service.notifyLoginCancel();

        assertEquals(List.of("failed"), outcomes);
    }
}
