package com.cytavel.userbundle.business.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.vip.refactory.rightdetail.RightDetailActivity;
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity;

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
import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.WalletActions;

/**
 * The VIP benefits page through its manifest entry, opened with the benefits, the index and the
 * level as the VIP pages hand them: the benefit at the index shows the server's description; its
 * gift is taken once, its coupons granted and listed in the coupon dialog; a benefit the level
 * lacks shows locked and its gift is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class RightDetailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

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
        BackendClient.signIn(app, backend, "13800000080");
        WalletActions.addVipProperty(backend.state(), "ride", "Free rides", "<b>2</b> free rides a week",
                new String[]{"gold"});
        WalletActions.addVipProperty(backend.state(), "pack", "Coupon pack", "Coupons every month",
                new String[]{"gold", "silver"}, "Ride 5 off", "Moped 3 off");
    }

    private static void await(FragmentActivity page, BooleanSupplier done) throws InterruptedException {
        for (int wait = 0; wait < 200 && !done.getAsBoolean(); wait++) {
            View decor = page.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static PropertyEntity property(String guid, String name) {
        PropertyEntity property = new PropertyEntity();
        property.setPropGuid(guid);
        property.setPropType(1);
        property.setPropName(name);
        return property;
    }

    private FragmentActivity open(String levelGuid, int index) {
        ArrayList<PropertyEntity> list = new ArrayList<>();
        list.add(property("ride", "Free rides"));
        list.add(property("pack", "Coupon pack"));
        Intent intent = new Intent(app, RightDetailActivity.class).putParcelableArrayListExtra("list", list)
                .putExtra("index", index).putExtra("levelGuid", levelGuid);
        return Robolectric.buildActivity(RightDetailActivity.class, intent).setup().get();
    }

    /** The shown page's view of the id. */
    private static View onPage(FragmentActivity page, int id) {
        ViewPager pager = page.findViewById(R.id.viewPager);
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            View root = fragment.getView();
            if (root != null && fragment.getArguments() != null && pager.getCurrentItem()
                    == (((PropertyEntity) fragment.getArguments().getParcelable("entity")).getPropGuid().equals("ride") ? 0 : 1)) {
                return root.findViewById(id);
            }
        }
        return null;
    }

    private static String text(View view) {
        return view == null ? null : ((TextView) view).getText().toString();
    }

    @Test
    public void benefitAtTheIndexShowsTheServersAndItsGiftIsTakenOnce() throws Exception {
        FragmentActivity page = open("silver", 1);
        await(page, () -> "Coupons every month".equals(text(onPage(page, R.id.contentTv))));
        assertEquals(1, ((ViewPager) page.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("Coupons every month", text(onPage(page, R.id.contentTv)));
        assertEquals(View.GONE, onPage(page, R.id.lockMsgView).getVisibility());
        View button = onPage(page, R.id.button);
        assertEquals("立即领取", text(button));

        button.performClick();
        await(page, () -> page.getSupportFragmentManager().findFragmentByTag("CouponListDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("CouponListDialogFragment");
        assertEquals(app.getString(R.string.vip_coupon_equity_title, 2),
                text(dialog.getDialog().findViewById(R.id.cardCountTv)));
        assertFalse(button.isEnabled());
        assertEquals("已领取", text(button));
    }

    @Test
    public void benefitTheLevelLacksIsLockedAndItsGiftRefused() throws Exception {
        WalletActions.addVipProperty(backend.state(), "ride", "Free rides", "<b>2</b> free rides a week",
                new String[]{"gold"}, "Ride 5 off");
        FragmentActivity page = open("silver", 0);
        await(page, () -> "2 free rides a week".equals(text(onPage(page, R.id.contentTv))));
        assertEquals(View.VISIBLE, onPage(page, R.id.lockMsgView).getVisibility());

        onPage(page, R.id.button).performClick();
        await(page, () -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        String shown = toast.getView() instanceof TextView
                ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
        assertEquals("权益未解锁", shown);
        assertTrue(onPage(page, R.id.button).isEnabled());
    }
}
