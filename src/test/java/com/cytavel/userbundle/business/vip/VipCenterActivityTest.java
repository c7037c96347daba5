package com.cytavel.userbundle.business.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.vip.refactory.vipcenter.VipCenterActivity;
import com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment.VipDailyTasksFragment;
import com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment.VipSurpriseTasksFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.WalletActions;

/**
 * The VIP centre through its manifest entry: the user's level, growth and benefits from the server,
 * the daily tasks done today, and a surprise task taken on, done and its reward taken.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class VipCenterActivityTest {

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

    /** [phone] signed in through the app's pages (each test its own user: the stand-in's state is the class's). */
    private void signIn(String phone) throws Exception {
        token = BackendClient.signIn(app, backend, phone);
        WalletActions.setVipLevels(backend.state(), "silver", 100, "gold", 300);
        WalletActions.addVipProperty(backend.state(), "pack", "Coupon pack", "Coupons every month",
                new String[]{"silver", "gold"});
        WalletActions.addGrowth(backend.state(), token, "Ride", 60, System.currentTimeMillis());
        WalletActions.addGrowth(backend.state(), token, "Top-up", 80, 1_700_100_000_000L);
        WalletActions.addVipDailyTask(backend.state(), "d1", "Ride", "+10 growth", 3, "");
        WalletActions.addVipSurpriseTask(backend.state(), "s1", "Share", "5 yuan coupon", 60);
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

    /** The first row's view of the id in the tab fragment of the type, once it shows. */
    private static TextView firstRow(FragmentActivity page, Class<? extends Fragment> type, int id) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerView);
                return list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(id);
            }
        }
        return null;
    }

    private static String firstText(FragmentActivity page, Class<? extends Fragment> type, int id) {
        TextView view = firstRow(page, type, id);
        return view == null ? null : view.getText().toString();
    }

    private ActivityController<VipCenterActivity> open() {
        return Robolectric.buildActivity(VipCenterActivity.class, new Intent(app, VipCenterActivity.class)).setup();
    }

    @Test
    public void showsTheLevelGrowthBenefitsAndTasks() throws Exception {
        signIn("13800000083");
        FragmentActivity page = open().get();
        View head = page.findViewById(R.id.headerView);
        await(page, () -> firstText(page, VipSurpriseTasksFragment.class, R.id.taskStatusTv) != null);
        assertEquals("silver", ((TextView) head.findViewById(R.id.cardTv)).getText().toString());
        assertEquals("140", ((TextView) head.findViewById(R.id.growCountTv)).getText().toString());
        assertEquals("138****0083", ((TextView) head.findViewById(R.id.userNameTv)).getText().toString());
        RecyclerView rights = head.findViewById(R.id.rightRecyclerView);
        assertEquals("Coupon pack", ((TextView) rights.getChildAt(0).findViewById(R.id.contentTv)).getText().toString());

        TabLayout tabs = page.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("Share", firstText(page, VipSurpriseTasksFragment.class, R.id.titleTv));
        assertEquals("领取任务", firstText(page, VipSurpriseTasksFragment.class, R.id.taskStatusTv));

        tabs.getTabAt(0).select();
        await(page, () -> firstText(page, VipDailyTasksFragment.class, R.id.progressTv) != null);
        assertEquals("Ride", firstText(page, VipDailyTasksFragment.class, R.id.titleTv));
        assertEquals("1/3", firstText(page, VipDailyTasksFragment.class, R.id.progressTv));
    }

    @Test
    public void aSurpriseTaskIsTakenOnDoneAndItsRewardTakenOnce() throws Exception {
        signIn("13900000081");
        ActivityController<VipCenterActivity> controller = open();
        FragmentActivity page = controller.get();
        await(page, () -> "领取任务".equals(firstText(page, VipSurpriseTasksFragment.class, R.id.taskStatusTv)));
        firstRow(page, VipSurpriseTasksFragment.class, R.id.taskStatusTv).performClick();
        await(page, () -> "去做任务".equals(firstText(page, VipSurpriseTasksFragment.class, R.id.taskStatusTv)));
        assertEquals("去做任务", firstText(page, VipSurpriseTasksFragment.class, R.id.taskStatusTv));

        WalletActions.addGrowth(backend.state(), token, "Share", 20, System.currentTimeMillis());
        controller.pause().stop().restart().start().resume();
        await(page, () -> "领取奖励".equals(firstText(page, VipSurpriseTasksFragment.class, R.id.taskStatusTv)));
        assertEquals("领取奖励", firstText(page, VipSurpriseTasksFragment.class, R.id.taskStatusTv));

        firstRow(page, VipSurpriseTasksFragment.class, R.id.taskStatusTv).performClick();
        await(page, () -> "奖励已领取".equals(firstText(page, VipSurpriseTasksFragment.class, R.id.taskStatusTv)));
        assertEquals("奖励已领取", firstText(page, VipSurpriseTasksFragment.class, R.id.taskStatusTv));
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("CouponListDialogFragment"));
    }
}
