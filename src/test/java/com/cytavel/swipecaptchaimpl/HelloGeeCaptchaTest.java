package com.cytavel.swipecaptchaimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.swipecaptchaimpl.listener.GeetestSwipeCaptchaListener;
import com.cytavel.swipecaptchaimpl.model.entity.CaptchaResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.AuthActions;
import backend.BackendClient;
import backend.BackendServer;

/**
 * The Geetest captcha of a scene against the stand-in: the init names the operator's captcha id, the
 * SDK's client takes it, and the server's check of the challenge comes back as a pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class HelloGeeCaptchaTest {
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
    public void aSceneCaptchaReachesTheSdkAndPassesTheCheck() throws Exception {
        AuthActions.setGeetest(backend.state(), "gt-4f2a", "slide");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CaptchaResult[] passed = {null};
        String[] failed = {null};
        new HelloGeeCaptcha(activity).showCaptchaWithScene("login", new GeetestSwipeCaptchaListener() {
            @Override
            public void onSuccess(CaptchaResult result) {
                passed[0] = result;
            }

            @Override
            public void onFail(int code, String msg, CaptchaResult result) {
                failed[0] = code + " " + msg;
            }
        });
        BackendClient.await(() -> passed[0] != null || failed[0] != null);
        assertEquals(null, failed[0]);
        // the SDK's client had the captcha id; the check passed (1052: checked, not downgraded)
        assertEquals("gt-4f2a", passed[0].getCaptchaId());
        assertEquals(Integer.valueOf(1052), passed[0].getCode());
        assertTrue(AuthActions.geetestChallenges(backend.state()).isEmpty());
    }
}
