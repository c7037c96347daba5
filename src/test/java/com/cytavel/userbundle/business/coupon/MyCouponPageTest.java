package com.cytavel.userbundle.business.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity;
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivityV2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import backend.BackendClient;
import backend.BackendServer;
import backend.WalletActions;

/**
 * The coupon page as the app opens it (/user/myCoupon): MyCouponActivity forwards to the page the
 * A/B experiment picks (V2 without an assignment), whose all-coupons tab groups the server's usable
 * coupons by business and draws them on the page, one under the other; the Redeem entry the page
 * shows opens the exchange, where a code redeems its coupon once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class MyCouponPageTest {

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

    private Activity open() {
        ServiceRouter.navigate(app, "/user/myCoupon");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyCouponActivity.class.getName(), intent.getComponent().getClassName());
        Activity router = Robolectric.buildActivity(MyCouponActivity.class, intent).setup().get();
        assertTrue(router.isFinishing());
        Intent page = shadowOf(router).getNextStartedActivity();
        assertEquals(MyCouponActivityV2.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(MyCouponActivityV2.class, page).setup().visible().get();
    }

    /** The all-coupons tab's list (the pager's first page, created first). */
    private static RecyclerView list(Activity activity) {
        java.util.List<androidx.fragment.app.Fragment> pages =
                ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments();
        if (pages.isEmpty() || pages.get(0).getView() == null) {
            return null;
        }
        return pages.get(0).getView().findViewById(R.id.couponRecyclerView);
    }

    @Test
    public void routeGroupsTheUsableCouponsByBusiness() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000035");
        long day = 24 * 3600 * 1000L;
        WalletActions.grantCoupon(backend.state(), token, "Bike 2 off", "2", 1, "Bike", 0, System.currentTimeMillis() + day);
        WalletActions.grantCoupon(backend.state(), token, "Moped 5 off", "5", 3, "Moped", 0, System.currentTimeMillis() + 2 * day);
        WalletActions.grantCoupon(backend.state(), token, "Bike 1 off", "1", 1, "Bike", 0, System.currentTimeMillis() + 3 * day);
        WalletActions.grantCoupon(backend.state(), token, "Used one", "9", 1, "Bike", 1, System.currentTimeMillis() + day);

        Activity activity = open();
        BackendClient.await(() -> list(activity) != null && list(activity).getAdapter() != null
                && list(activity).getAdapter().getItemCount() == 2);
        RecyclerView groups = list(activity);
        groups.measure(0, 0);
        groups.layout(0, 0, 480, 2000);
        assertEquals("Bike (2)", ((TextView) groups.getChildAt(0).findViewById(R.id.allCouponTitleTv)).getText().toString());
        assertEquals("Moped (1)", ((TextView) groups.getChildAt(1).findViewById(R.id.allCouponTitleTv)).getText().toString());
    }

    @Test
    public void thePageDrawsTheUsersCouponsOneUnderTheOther() throws Exception {
        // a user of its own: the class's tests share the stand-in
        token = BackendClient.signIn(app, backend, "13800000036");
        long day = 24 * 3600 * 1000L;
        WalletActions.grantCoupon(backend.state(), token, "Bike 2 off", "2", 1, "Bike", 0, System.currentTimeMillis() + day);
        WalletActions.grantCoupon(backend.state(), token, "Bike 1 off", "1", 1, "Bike", 0, System.currentTimeMillis() + 2 * day);

        Activity activity = open();
        BackendClient.await(() -> list(activity) != null && list(activity).getAdapter() != null
                && list(activity).getAdapter().getItemCount() == 1);
        // a layout pass of the page's window on the screen
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        RecyclerView groups = list(activity);
        ViewGroup coupons = groups.getChildAt(0).findViewById(R.id.couponV3ContentLayout);
        assertEquals(2, coupons.getChildCount());
        Rect screen = new Rect(0, 0, width, height);
        for (int i = 0; i < 2; i++) {
            View row = coupons.getChildAt(i);
            Rect drawn = new Rect();
            assertTrue("coupon row " + i + " is not on the screen",
                    row.isShown() && row.getGlobalVisibleRect(drawn) && screen.contains(drawn)
                            && drawn.width() == groups.getWidth() && drawn.height() > 0);
        }
        assertTrue(coupons.getChildAt(1).getTop() >= coupons.getChildAt(0).getBottom());
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            titles.add(((TextView) coupons.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Bike 2 off", "Bike 1 off")), titles);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aUsableCouponIsDrawnUsableAndOneNotYetStartedFadedWithoutUseNow() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000038");
        long day = 24 * 3600 * 1000L;
        WalletActions.grantCoupon(backend.state(), token, "Bike 2 off", "2", 1, "Bike", 0, System.currentTimeMillis() + 3 * day);
        WalletActions.grantCoupon(backend.state(), token, "Bike 4 off", "4", 1, "Bike", 0, System.currentTimeMillis() + 2 * day)
                .put("startTimeStamp", System.currentTimeMillis() + day);
        WalletActions.grantCoupon(backend.state(), token, "Used one", "9", 1, "Bike", 1, System.currentTimeMillis() + day);

        Activity activity = open();
        BackendClient.await(() -> list(activity) != null && list(activity).getAdapter() != null
                && list(activity).getAdapter().getItemCount() == 1);
        RecyclerView groups = list(activity);
        groups.measure(0, 0);
        groups.layout(0, 0, 480, 2000);
        ViewGroup coupons = groups.getChildAt(0).findViewById(R.id.couponV3ContentLayout);
        assertEquals(2, coupons.getChildCount());
        // soonest to expire first: the one not yet started, then the usable one
        View notStarted = coupons.getChildAt(0);
        View usable = coupons.getChildAt(1);
        assertEquals("Bike 4 off", ((TextView) notStarted.findViewById(R.id.title)).getText().toString());
        assertEquals(0.5f, notStarted.findViewById(R.id.layoutCouponBusiness).getAlpha(), 0f);
        assertEquals(View.GONE, notStarted.findViewById(R.id.tvGoToUse).getVisibility());
        assertEquals("Bike 2 off", ((TextView) usable.findViewById(R.id.title)).getText().toString());
        assertEquals(1f, usable.findViewById(R.id.layoutCouponBusiness).getAlpha(), 0f);
        assertEquals(View.VISIBLE, usable.findViewById(R.id.tvGoToUse).getVisibility());
        // its validity line, too wide for the row on this phone, takes the shorter form: the two dates
        shadowOf(Looper.getMainLooper()).idle();
        SimpleDateFormat date = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
        assertEquals(date.format(new Date()) + "–" + date.format(new Date(System.currentTimeMillis() + 3 * day)),
                ((TextView) usable.findViewById(R.id.validityDate)).getText().toString());
    }

    @Test
    public void anExchangeCodeRedeemsItsCouponOnce() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000037");
        WalletActions.addExchangeCode(backend.state(), "GIFT-2024", "Gift 3 off", "3", 1, "Bike",
                System.currentTimeMillis() + 24 * 3600 * 1000L);
        Activity activity = open();

        redeem(activity, "GIFT-2024");
        BackendClient.await(() -> "Redeemed: the coupon is in your list".equals(toastText()));
        assertEquals("Redeemed: the coupon is in your list", toastText());

        // the exchange entry takes one tap in half a second (NoDoubleClickListener)
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        redeem(activity, "GIFT-2024");
        BackendClient.await(() -> "兑换码无效或已使用".equals(toastText()));
        assertEquals("兑换码无效或已使用", toastText());
    }

    /** The latest toast's text: a plain toast's, or the text view's of the app's own toast layout. */
    private static String toastText() {
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        android.widget.Toast toast = ShadowToast.getLatestToast();
        TextView text = toast == null || toast.getView() == null ? null : findTextView(toast.getView());
        return text == null ? null : text.getText().toString();
    }

    private static TextView findTextView(android.view.View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The Redeem entry a user sees on the page: the shown view with the word. */
    private static View visibleRedeem(View view, String word) {
        if (view instanceof TextView && view.isShown() && word.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = visibleRedeem(group.getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void redeem(Activity activity, String code) {
        View redeem = visibleRedeem(activity.getWindow().getDecorView(), activity.getString(R.string.user_str_exchange_confirm));
        assertNotNull("no Redeem on the page", redeem);
        ShadowDialog.reset();
        redeem.performClick();
        // the exchange opens: its dialog asks for the code
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static EditText findEditText(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
