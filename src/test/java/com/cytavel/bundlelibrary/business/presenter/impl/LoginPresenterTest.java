package com.cytavel.bundlelibrary.business.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.networking.ShadowNativeKeys;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;

/** A lost sign-in ends the local session and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class LoginPresenterTest {

    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Test
    public void anInvalidTokenLogsOutAndOpensLogin() throws Exception {
        BackendClient.signIn(RuntimeEnvironment.getApplication(), backend, "13800000395");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> shown = new ArrayList<>();

        new LoginPresenter(activity, shown::add).notLoginOrTokenInvalid();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shown.size());
        assertNull(UserDbHelper.getInstance().getUserInfo().getToken());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cytavel.userbundle.business.login.LoginActivity", login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isFromTokenInValid", false));
    }
}
