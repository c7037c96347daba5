package com.cytavel.userbundle.business.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.v2.StyleRepository;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.userbundle.business.coupon.mycoupon.ExpiredCouponCardActivity;
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity;
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivityV3;
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.NewCouponItemAdapter;
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponBean;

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

import java.util.ArrayList;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;
import backend.WalletActions;

/**
 * The coupon page's A/B version V3 (/user/myCoupon with the server's V3 assignment): its coupons are
 * cards drawn on the page from each coupon's style, whose copy button puts the coupon's code on the clipboard; its
 * menu opens the expired coupons page, whose tabs list the expired and the used coupons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class MyCouponV3PageTest {

    private static final String EXPERIMENT = "202310161735423834";
    private static final String V2 = "202310161735423903";
    private static final String V3 = "202310181730432074";
    private static final String STYLE_URL = "https://cube/coupon-card.json";
    private static final String CARD = "{\"type\":\"view\",\"children\":["
            + "{\"type\":\"text\",\"nodeId\":\"name\",\"text\":[{\"content\":\"${name}\"}]},"
            + "{\"type\":\"text\",\"nodeId\":\"copy\",\"text\":[{\"content\":\"Copy\"}],"
            + " \"action\":{\"click\":{\"protocol\":{\"event\":\"callNative\","
            + "  \"params\":{\"action\":\"/new_coupon/copy_code\",\"couponCode\":\"${couponCode}\"}}}}}]}";
    private static final long DAY = 24 * 3600 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
        // the user's assignment, which the start's A/B task fetches (AbTestTask)
        backend.state().putConfig("abTest", EXPERIMENT, V3);
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Before
    public void setUp() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000036");
        BackendClient.await(() -> V3.equals(version()));
        assertEquals(V3, version());
    }

    private String version() {
        return AbTestManager.getInstance().getExperiment(app, EXPERIMENT, V2, null, null).getVersionID();
    }

    private Activity open() {
        ServiceRouter.navigate(app, "/user/myCoupon");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity router = Robolectric.buildActivity(MyCouponActivity.class, intent).setup().get();
        Intent page = shadowOf(router).getNextStartedActivity();
        assertEquals(MyCouponActivityV3.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(MyCouponActivityV3.class, page).setup().visible().get();
    }

    /** A layout pass of the page's window on the screen. */
    private static void layout(Activity page) {
        int width = page.getResources().getDisplayMetrics().widthPixels;
        int height = page.getResources().getDisplayMetrics().heightPixels;
        View window = page.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
    }

    @Test
    public void aCouponsCardCopiesItsCode() throws Exception {
        StyleModel card = new StyleModel();
        card.setStyleString(CARD);
        card.setLayoutModel(card.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel(STYLE_URL, card);
        WalletActions.grantCoupon(backend.state(), token, "Bike 2 off", "2", 1, "Bike", 0, System.currentTimeMillis() + DAY)
                .put("styleUrl", STYLE_URL).put("couponCode", "BIKE-2");

        Activity activity = open();
        View[] copy = new View[1];
        BackendClient.await(() -> {
            RecyclerView list = activity.findViewById(R.id.couponRecyclerView);
            if (list == null) {
                return false;
            }
            layout(activity);
            copy[0] = list.findViewWithTag("copy");
            return copy[0] != null;
        });
        assertNotNull(copy[0]);
        // the card is drawn on the page, where the user taps it
        Rect drawn = new Rect();
        assertTrue(copy[0].isShown() && copy[0].getGlobalVisibleRect(drawn) && drawn.height() > 0);
        copy[0].performClick();

        assertEquals("Copied", toastText());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("BIKE-2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theMenuOpensTheExpiredAndUsedCoupons() throws Exception {
        long now = System.currentTimeMillis();
        WalletActions.grantCoupon(backend.state(), token, "Usable", "1", 1, "Bike", 0, now + DAY);
        WalletActions.grantCoupon(backend.state(), token, "Expired", "3", 1, "Bike", 2, now - DAY);
        WalletActions.grantCoupon(backend.state(), token, "Used", "4", 1, "Bike", 1, now + DAY);

        Activity page = open();
        page.findViewById(R.id.topBarMoreIv).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.expiredCouponsTv).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ExpiredCouponCardActivity.class.getName(), intent.getComponent().getClassName());

        Activity expired = Robolectric.buildActivity(ExpiredCouponCardActivity.class, intent).setup().visible().get();
        RecyclerView list = expired.findViewById(R.id.expiredCouponLayout);
        BackendClient.await(() -> names(list).contains("Expired"));
        assertEquals(List.of("Expired"), names(list));

        expired.findViewById(R.id.usedCouponBtn).performClick();
        BackendClient.await(() -> names(list).contains("Used"));
        assertEquals(List.of("Used"), names(list));
    }

    /** The latest toast's text: a plain toast's, or that of the app's own toast view. */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : null;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() instanceof NewCouponItemAdapter) {
            for (NewCouponBean bean : ((NewCouponItemAdapter) list.getAdapter()).getData()) {
                names.add(bean.getName());
            }
        }
        return names;
    }
}
