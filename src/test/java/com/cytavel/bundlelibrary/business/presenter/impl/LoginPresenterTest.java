package com.cytavel.bundlelibrary.business.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.dbbundle.helper.UserDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A lost sign-in ends the local session and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    @Test
    public void anInvalidTokenLogsOutAndOpensLogin() {
        UserDbHelper.getInstance().saveJson("{\"token\":\"t1\"}");
        UserDbHelper.getInstance().saveMobile("13800000000");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> shown = new ArrayList<>();

        new LoginPresenter(activity, shown::add).notLoginOrTokenInvalid();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shown.size());
        assertNull(UserDbHelper.getInstance().getMobile());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cytavel.userbundle.business.login.LoginActivity", login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isFromTokenInValid", false));
    }
}
