package com.cytavel.userbundle.business.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.vip.refactory.vipdetail.VipDetailActivity;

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
import backend.WalletActions;

/**
 * The VIP detail page through its manifest entry: the user's level, growth and the level reached
 * next from the server; the benefits the level has unlocked and the locked ones; the growth
 * records, newest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class VipDetailActivityTest {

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
        token = BackendClient.signIn(app, backend, "13800000082");
        WalletActions.setVipLevels(backend.state(), "silver", 100, "gold", 300);
        WalletActions.addVipProperty(backend.state(), "pack", "Coupon pack", "Coupons every month",
                new String[]{"silver", "gold"});
        WalletActions.addVipProperty(backend.state(), "ride", "Free rides", "2 free rides a week", new String[]{"gold"});
        WalletActions.addGrowth(backend.state(), token, "Ride finished", 60, 1_700_000_000_000L);
        WalletActions.addGrowth(backend.state(), token, "Top-up", 80, 1_700_100_000_000L);
    }

    private static void await(FragmentActivity page, BooleanSupplier done) throws InterruptedException {
        for (int wait = 0; wait < 200 && !done.getAsBoolean(); wait++) {
            View decor = page.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 1600);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String text(FragmentActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String firstText(RecyclerView list, int id) {
        return list == null || list.getChildCount() == 0 ? null
                : ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServersLevelBenefitsAndGrowthRecords() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(VipDetailActivity.class,
                new Intent(app, VipDetailActivity.class)).setup().get();
        await(page, () -> "gold".equals(text(page, R.id.nextWeekTv)));
        assertEquals("140", text(page, R.id.growCountTv));
        assertEquals("silver", text(page, R.id.levelTv));
        assertEquals("保级成功，差160成长值升级至gold", text(page, R.id.descTv));

        RecyclerView unlocked = page.findViewById(R.id.rightRecyclerView);
        RecyclerView locked = page.findViewById(R.id.lockRecyclerView);
        await(page, () -> firstText(locked, R.id.contentTv) != null);
        assertEquals("Coupon pack", firstText(unlocked, R.id.contentTv));
        assertEquals("Free rides", firstText(locked, R.id.contentTv));

        ((ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        RecyclerView[] scores = new RecyclerView[1];
        await(page, () -> {
            for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && f.getView().findViewById(R.id.recyclerView) != null) {
                    scores[0] = f.getView().findViewById(R.id.recyclerView);
                }
            }
            return firstText(scores[0], R.id.missionTv) != null;
        });
        assertEquals("Top-up", firstText(scores[0], R.id.missionTv));
        assertEquals("+80", firstText(scores[0], R.id.scoreTv));
    }
}
