package com.cytavel.identityverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.identityverify.activity.IdentityVerifyActivity;
import com.cytavel.identityverify.model.IdentityAuthResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The identity verification page: IdentityVerify opens it on the flow's web page, and the result
 * the page sends reaches the caller's listener when the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityVerifyTest {
    private final String[] outcome = {null};

    private final IdentityVerifyListener listener = new IdentityVerifyListener() {
        @Override
        public void onSuccess(String authToken) {
            outcome[0] = "success " + authToken;
        }

        @Override
        public void onFailure(String authToken) {
            outcome[0] = "failure " + authToken;
        }
    };

    private ActivityController<IdentityVerifyActivity> open(String url) {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IdentityVerify.INSTANCE.start(caller, url, "token-1", "session-1", listener);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(IdentityVerifyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        return Robolectric.buildActivity(IdentityVerifyActivity.class, intent).setup();
    }

    @Test
    public void thePagesSuccessReachesTheCaller() {
        ActivityController<IdentityVerifyActivity> page = open("https://verify.example/flow");
        assertEquals("token-1", IdentityVerify.INSTANCE.getAuthToken());
        IdentityAuthResult result = new IdentityAuthResult();
        result.setAuthResult("SUCCESS");
        result.setAuthToken("token-2");
        page.get().setAuthResult(result);
        page.pause().stop().destroy();
        assertEquals("success token-2", outcome[0]);
    }

    @Test
    public void leavingWithoutAResultIsAFailure() {
        ActivityController<IdentityVerifyActivity> page = open("https://verify.example/flow");
        page.pause().stop().destroy();
        assertTrue(outcome[0], outcome[0].startsWith("failure"));
    }
}
