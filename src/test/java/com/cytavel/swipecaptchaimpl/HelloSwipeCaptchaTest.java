package com.cytavel.swipecaptchaimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.swipecaptcha.view.SwipeCaptchaView;
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import backend.AuthActions;
import backend.BackendClient;
import backend.BackendServer;

/** The slide captcha against the backend stand-in: a slide onto the gap passes, one beside it does not. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class HelloSwipeCaptchaTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private AppCompatActivity activity;
    private final String[] result = {null};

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
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new HelloSwipeCaptcha(activity, "device-1").show(null, new OnSwipeCaptchaListener() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onFail(int code, String msg) {
                result[0] = "fail " + code;
            }
        });
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 400 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private SwipeCaptchaView captchaView() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            if (dialog != null && dialog.isShowing()) {
                return dialog.findViewById(R.id.swipeCaptchaView);
            }
        }
        return null;
    }

    /** The open challenge's gap, once the picture is shown. */
    private String openChallenge() {
        return AuthActions.openChallenges(backend.state()).isEmpty() ? null
                : AuthActions.openChallenges(backend.state()).keySet().iterator().next();
    }

    /** Drags the bar so that the piece ends at x of the picture. */
    private void slideTo(SwipeCaptchaView view, int pictureX) {
        float scale = 280f / view.getWidth();
        float y = view.getHeight() - 2;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 1 + pictureX / scale, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 1 + pictureX / scale, y, 0));
    }

    @Test
    public void slideOntoTheGapPasses() throws Exception {
        await(() -> captchaView() != null && captchaView().getWidth() > 0 && openChallenge() != null);
        String challenge = openChallenge();
        slideTo(captchaView(), AuthActions.openChallenges(backend.state()).get(challenge));
        await(() -> result[0] != null);
        assertEquals("success", result[0]);
        assertTrue(AuthActions.openChallenges(backend.state()).isEmpty());
    }

    @Test
    public void slideBesideTheGapFailsAndBringsANewPicture() throws Exception {
        await(() -> captchaView() != null && captchaView().getWidth() > 0 && openChallenge() != null);
        String challenge = openChallenge();
        int gap = AuthActions.openChallenges(backend.state()).get(challenge);
        slideTo(captchaView(), gap > 140 ? gap - 30 : gap + 30);
        await(() -> openChallenge() != null && !openChallenge().equals(challenge));
        assertNotEquals(challenge, openChallenge());
        assertEquals(null, result[0]);
        assertNotNull(captchaView());
    }
}
