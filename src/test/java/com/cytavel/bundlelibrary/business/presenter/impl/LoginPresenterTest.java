package com.cytavel.bundlelibrary.business.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.cytavel.logout.action"));

        new LoginPresenter(activity, shown::add).notLoginOrTokenInvalid();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shown.size());
        assertNull(UserDbHelper.getInstance().getMobile());
        assertEquals(1, broadcasts.size());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cytavel.userbundle.business.login.LoginActivity", login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isFromTokenInValid", false));
    }
}
