package com.cytavel.userbundle.business.medal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cytavel.mapbundle.BundleManager;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.userbundle.business.medal.home.MedalHomeActivity;
import com.cytavel.userbundle.business.medal.ranking.MedalRankingActivity;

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
 * The city's medal ranking as the medal home's ranking entry opens it: the user's place and the
 * city's users, most medals first (a user of another city left out); a tapped row opens that user's
 * medal home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class MedalRankingTest {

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
        token = BackendClient.signIn(app, backend, "13800000025");
    }

    private void award(String token, int count) {
        for (int i = 0; i < count; i++) {
            WalletActions.awardMedal(backend.state(), token, "m" + i, "Medal " + i, "Ride " + i, false);
        }
    }

    @Test
    public void homesRankingEntryOpensTheCitysRanking() throws Exception {
        String leader = backend.state().login("13800000026");
        String elsewhere = backend.state().login("13800000027");
        WalletActions.locate(backend.state(), leader, "021");
        WalletActions.locate(backend.state(), elsewhere, "010");
        award(token, 1);
        award(leader, 2);
        award(elsewhere, 3);
        Location fix = new Location("gps");
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        AMapLocation located = new AMapLocation(fix);
        located.setCityCode("021");
        BundleManager.getInstance().updateLocation(located);

        ServiceRouter.navigate(app, "/medal_home");
        Activity home = Robolectric.buildActivity(MedalHomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.medalRankingView).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MedalRankingActivity.class.getName(), intent.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(MedalRankingActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.rvRankingList);
        TextView place = page.findViewById(R.id.tvRanking);
        BackendClient.await(() -> place.length() > 0 && list.getAdapter().getItemCount() > 2);
        View decor = page.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 4000);

        assertEquals(app.getString(R.string.user_str_medal_ranking_info, "2"), place.getText().toString());
        View first = list.getChildAt(1);
        assertEquals("用户0026", ((TextView) first.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("用户0025", ((TextView) list.getChildAt(2).findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());

        first.performClick();
        Intent leaders = shadowOf(page).getNextStartedActivity();
        assertEquals(MedalHomeActivity.class.getName(), leaders.getComponent().getClassName());
        assertEquals(backend.state().tokens.get(leader).guid, leaders.getStringExtra("customerUserId"));
        assertFalse(leaders.getBooleanExtra("isSelf", true));
    }

}
