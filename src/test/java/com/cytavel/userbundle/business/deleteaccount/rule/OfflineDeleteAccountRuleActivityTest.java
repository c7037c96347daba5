package com.cytavel.userbundle.business.deleteaccount.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.swipecaptcha.view.SwipeCaptchaView;
import com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.LoginActions;
import backend.MeActions;

/**
 * Deleting an account signed out (/user_list/delete_offline_account_rule, with the phone number):
 * the rules page with the server's hint; the apply button's slide captcha, slid onto its gap,
 * deletes the phone's account and opens the done page; a slide off the gap leaves the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class OfflineDeleteAccountRuleActivityTest {

    private static final String PHONE = "13800000051";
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
        token = backend.state().login(PHONE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
        // signed out on this phone
        MeActions.setUserConfig(backend.state(), "userLogoffHint", "注销后账号信息将无法恢复");
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private OfflineDeleteAccountRuleActivity open() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRouter.build(from, "/user_list/delete_offline_account_rule").putExtra("phoneNumber", PHONE).start();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(OfflineDeleteAccountRuleActivity.class.getName(), intent.getComponent().getClassName());
        OfflineDeleteAccountRuleActivity rules = Robolectric.buildActivity(OfflineDeleteAccountRuleActivity.class, intent).setup().get();
        TextView hint = rules.findViewById(R.id.submit_hint);
        await(() -> hint.getText().length() > 0);
        return rules;
    }

    /** The captcha the apply button shows, once its picture is in. */
    private SwipeCaptchaView captcha(FragmentActivity rules) throws InterruptedException {
        rules.findViewById(R.id.delete_account_rule_read_tv).performClick();
        await(() -> dialog(rules) != null && dialog(rules).findViewById(R.id.swipeCaptchaView).getHeight() > 0);
        return dialog(rules).findViewById(R.id.swipeCaptchaView);
    }

    private static Dialog dialog(FragmentActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("swipeCaptchaDialog");
        return fragment == null ? null : fragment.getDialog();
    }

    /** Drags the captcha's bar so the piece ends at x of the picture (280 pixels wide). */
    private static void slide(SwipeCaptchaView view, int x) {
        float scale = 280f / view.getWidth();
        float barY = view.getHeight() - 5;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, barY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_MOVE, 10 + x / scale, barY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, 10 + x / scale, barY, 0));
    }

    @Test
    public void theCaptchaSlidOntoItsGapDeletesThePhonesAccount() throws Exception {
        OfflineDeleteAccountRuleActivity rules = open();
        assertEquals("注销后账号信息将无法恢复", ((TextView) rules.findViewById(R.id.submit_hint)).getText().toString());

        SwipeCaptchaView captcha = captcha(rules);
        slide(captcha, LoginActions.slideGap(backend.state(), PHONE));
        await(() -> !backend.state().tokens.containsKey(token));

        assertFalse(backend.state().tokens.containsKey(token));
        await(() -> shadowOf(rules).peekNextStartedActivity() != null);
        Intent done = shadowOf(rules).getNextStartedActivity();
        assertNotNull(done);
        assertEquals(DeleteAccountSuccessActivity.class.getName(), done.getComponent().getClassName());
    }

    @Test
    public void aSlideOffTheGapLeavesTheAccount() throws Exception {
        OfflineDeleteAccountRuleActivity rules = open();
        SwipeCaptchaView captcha = captcha(rules);
        int gap = LoginActions.slideGap(backend.state(), PHONE);

        slide(captcha, gap > 140 ? gap - 60 : gap + 60);
        // the server refuses the slide (107): the captcha takes a new picture, its gap elsewhere, for another try
        await(() -> LoginActions.slideGap(backend.state(), PHONE) != null && LoginActions.slideGap(backend.state(), PHONE) != gap);

        assertTrue(LoginActions.slideGap(backend.state(), PHONE) != gap);

        assertTrue(backend.state().tokens.containsKey(token));
        assertTrue(dialog(rules).isShowing());
    }
}
