package com.cytavel.userbundle.business.login.accountexception.identityverification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.identityverify.activity.IdentityVerifyActivity;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.swipecaptcha.view.SwipeCaptchaView;

import org.json.JSONObject;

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

import java.util.function.BooleanSupplier;

import backend.AuthActions;
import backend.BackendClient;
import backend.BackendServer;

/**
 * "Find account" of the sign-in's problem list (type 2, as ProblemAdapter opens it): the phone and id
 * number go to the identity check (user.auth.verification), whose page opens with the server's
 * token; a phone that is not 11 characters is held back with its message. A user who does not know
 * the phone finds the accounts verified under the id number (after the slide captcha) and goes on
 * with the one picked. The account is signed out (its session ended at the server), as a user who
 * looks for it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class UserIdentityVerificationActivityTest {

    private static final String PHONE = "13800000031";
    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private AppCompatActivity problems;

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
        backend.state().tokens.remove(backend.state().login(PHONE));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
    }

    private UserIdentityVerificationActivity open() {
        problems = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle data = new Bundle();
        data.putInt("key_identity_verification_type", 2);
        UserIdentityVerificationActivity.start(problems, data);
        Intent intent = shadowOf(problems).getNextStartedActivity();
        return Robolectric.buildActivity(UserIdentityVerificationActivity.class, intent).setup().get();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private void next(UserIdentityVerificationActivity screen, String phone) {
        ((EditText) screen.findViewById(R.id.identity_verification_input_edt)).setText(phone);
        ((EditText) screen.findViewById(R.id.identity_verification_id_card_edt)).setText("11010519491231002X");
        screen.findViewById(R.id.identity_verification_next_tv).performClick();
    }

    @Test
    public void thePhoneAndIdNumberOpenTheIdentityCheck() throws Exception {
        UserIdentityVerificationActivity screen = open();
        Intent[] started = new Intent[1];

        next(screen, PHONE);
        await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);

        assertEquals(IdentityVerifyActivity.class.getName(), started[0].getComponent().getClassName());
        String url = started[0].getStringExtra("url");
        assertTrue(url, url.startsWith(backend.url() + "/identity/verify?token="));
    }

    @Test
    public void leavingTheIdentityCheckUnfinishedLetsTheUserTryAgain() throws Exception {
        UserIdentityVerificationActivity screen = open();
        Intent[] started = new Intent[1];
        next(screen, PHONE);
        await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertFalse(screen.findViewById(R.id.identity_verification_next_tv).isEnabled());

        Robolectric.buildActivity(IdentityVerifyActivity.class, started[0]).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.findViewById(R.id.identity_verification_next_tv).isEnabled());
    }

    @Test
    public void aPhoneOfTheWrongLengthIsHeldBack() throws Exception {
        UserIdentityVerificationActivity screen = open();

        next(screen, "1380000003");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.msg_phone_invalid), latestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The slide captcha's view, once its dialog shows on the screen. */
    private static SwipeCaptchaView captchaView(AppCompatActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog().findViewById(R.id.swipeCaptchaView);
            }
        }
        return null;
    }

    @Test
    public void theIdNumberFindsItsMaskedAccountWhichGoesOnToTheIdentityCheck() throws Exception {
        String guid = backend.state().accounts.get(PHONE).guid;
        backend.state().extra.put("me.profile." + guid, new JSONObject().put("nickName", "用户0031")
                .put("realName", "李雷").put("personalId", "11010519491231002X").put("certStatus", 1));
        UserIdentityVerificationActivity screen = open();
        ((EditText) screen.findViewById(R.id.identity_verification_id_card_edt)).setText("11010519491231002x");
        screen.findViewById(R.id.identity_verification_find_tv).performClick();

        // the slide captcha: the piece dragged onto the gap
        await(() -> captchaView(screen) != null && captchaView(screen).getWidth() > 0
                && !AuthActions.openChallenges(backend.state()).isEmpty());
        SwipeCaptchaView captcha = captchaView(screen);
        float scale = 280f / captcha.getWidth();
        float x = 1 + AuthActions.openChallenges(backend.state()).values().iterator().next() / scale;
        float y = captcha.getHeight() - 2;
        long t = SystemClock.uptimeMillis();
        captcha.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        captcha.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, y, 0));
        captcha.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y, 0));
        RecyclerView rows = screen.findViewById(R.id.identity_verification_accounts_rv);
        await(() -> rows.getChildCount() > 0);

        assertEquals(1, rows.getChildCount());
        TextView phone = rows.getChildAt(0).findViewById(R.id.tv_phone_number);
        assertTrue(phone.getText().toString(), phone.getText().toString().contains("138****0031"));
        // the row picked, the identity check opens for its account
        rows.getChildAt(0).performClick();
        Intent[] started = new Intent[1];
        screen.findViewById(R.id.identity_verification_next_tv).performClick();
        await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(IdentityVerifyActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
