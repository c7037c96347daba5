package com.cytavel.userbundle.business.medal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.userbundle.business.medal.home.MedalHomeActivity;
import com.cytavel.userbundle.business.medal.share.MedalShareActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendClient;
import backend.BackendServer;
import backend.WalletActions;

/**
 * The medal share card as the medal home's share icon opens it: the user's medal count and the
 * server's medals, newest first, each with its place among its holders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class MedalShareTest {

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
        token = BackendClient.signIn(app, backend, "13800000023");
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int wait = 0; wait < 200 && !done.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void homesShareIconOpensTheCardWithTheServersMedals() throws Exception {
        WalletActions.awardMedal(backend.state(), token, "m1", "First ride", "Ride once", false);
        WalletActions.awardMedal(backend.state(), token, "m2", "100 km", "Ride 100 km", true);

        ServiceRouter.navigate(app, "/medal_home");
        Activity home = Robolectric.buildActivity(MedalHomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView count = home.findViewById(R.id.medalCountView);
        waitFor(() -> count.length() > 0);
        home.findViewById(R.id.right_img).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MedalShareActivity.class.getName(), intent.getComponent().getClassName());

        Activity card = Robolectric.buildActivity(MedalShareActivity.class, intent).setup().get();
        ViewGroup list = card.findViewById(R.id.medalListView);
        ViewGroup rows = list.findViewById(R.id.llMedalListContainer);
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("2", ((TextView) list.findViewById(R.id.tvMedalCount)).getText().toString());
        assertEquals(2, rows.getChildCount());
        assertEquals("100 km", ((TextView) rows.getChildAt(0).findViewById(R.id.tvMedalName)).getText().toString());
        assertEquals("Ride once", ((TextView) rows.getChildAt(1).findViewById(R.id.tvMedalDesc)).getText().toString());
        assertEquals(app.getString(R.string.user_str_medal_share_item_ranking, "1"),
                ((TextView) rows.getChildAt(1).findViewById(R.id.tvMedalRanking)).getText().toString());
    }
}
