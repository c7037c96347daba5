package com.cytavel.userbundle.business.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.userbundle.business.redpacket.detail.RedPacketDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.WalletActions;

/**
 * The red packet records as the app opens them (/user/redPacket): the server's records newest
 * first, an expired award's reason in its dialog, the empty state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class RedPacketDetailTest {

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
    }

    private Activity open() {
        ServiceRouter.navigate(app, "/user/redPacket");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RedPacketDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RedPacketDetailActivity.class, intent).setup().get();
    }

    private static void await(Activity activity, BooleanSupplier done) throws InterruptedException {
        for (int wait = 0; wait < 200 && !done.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View page = activity.getWindow().getDecorView();
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 2000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void routeListsTheServersRecordsAndAnExpiredOnesReason() throws Exception {
        signIn("13800000031");
        WalletActions.awardRedPacket(backend.state(), token, "Ride reward", "1.50", 1, null, null, 1_000_000L);
        WalletActions.awardRedPacket(backend.state(), token, "Invite reward", "5.00", 2, "Not used in time",
                "https://m.example/rules", 2_000_000L);

        Activity activity = open();
        ListView list = activity.findViewById(R.id.redpacket_detail_lv);
        await(activity, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        View newest = list.getChildAt(0);
        assertEquals("Invite reward", text(newest, R.id.item_title));
        assertEquals(app.getString(R.string.red_packet_wait_los_efficacy), text(newest, R.id.item_type));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_reason).getVisibility());
        assertEquals("Ride reward", text(list.getChildAt(1), R.id.item_title));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_reason).getVisibility());

        newest.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Not used in time", text(dialog.getWindow().getDecorView(), R.id.redpacket_fail_reason_tv));
    }

    @Test
    public void noRecordShowsTheEmptyState() throws Exception {
        signIn("13900000031");
        Activity activity = open();
        View empty = activity.findViewById(R.id.detail_empty_llt);
        await(activity, () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.redpacket_detail_lv).getVisibility());
    }
}
