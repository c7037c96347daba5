package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.atlas.business.portal.presenter.PortalInitializer;
import com.cytavel.allpay.init.SchemeLauncher;
import com.cytavel.library.lego.EngineHolder;
import com.cytavel.library.lego.engine.EngineApi;
import com.cytavel.allpay.init.PayConfigHolder;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.balance.activity.BalanceMainActivity;
import com.cytavel.platform.balance.view.MarqueeView;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.ui.view.HMUITopBarNew;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;
import backend.UiActions;

/**
 * The balance home as the app opens it (/wallet_balance/v2, BalanceMainRoute): the title bar offers
 * the server's detail entries (account.detail.url) and a single entry opens its link directly; its
 * notice card (NoticeCardModule, the Lego module LEGO_ALPHAPAY_BALANCE_MESSAGE) shows the server's
 * notices in turn, and a tap on one with a link opens it; a page that fails to load offers Refresh,
 * and a tap on it loads the page again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class BalanceMainRouteTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;
    private final List<String> launched = new ArrayList<>();
    private Activity home;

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
        token = BackendClient.signIn(app, backend, "13800000008");
        // the page's Lego modules go through the gateway
        PayConfigHolder.INSTANCE.getConfig().setSchemeLauncher(new SchemeLauncher() {
            @Override
            public void launch(Context context, String scheme) {
                launched.add(scheme);
            }
        });
    }

    private HMUITopBarNew openHome() throws InterruptedException {
        ServiceRouter.navigate(app, "/wallet_balance/v2");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cytavel.platform.balance.activity.BalanceMainActivity", intent.getComponent().getClassName());
        assertEquals("platform_Balance", intent.getStringExtra("fromPage"));
        Activity activity = Robolectric.buildActivity(BalanceMainActivity.class, intent).setup().get();
        home = activity;
        HMUITopBarNew titleBar = activity.findViewById(R.id.titleBar);
        for (int wait = 0; wait < 200 && titleBar.getRightText().length() == 0; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return titleBar;
    }

    /** The right-hand control of the title bar (its third child). */
    private static View rightControl(HMUITopBarNew titleBar) {
        return ((ViewGroup) titleBar).getChildAt(2);
    }

    @Test
    public void routeOpensTheHomeWhoseSingleDetailEntryOpensItsLink() throws Exception {
        PayActions.setDetailUrls(backend.state(), "ALPHAPAY_BALANCE", "余额明细", "https://m.example/balance/records");

        HMUITopBarNew titleBar = openHome();

        assertEquals(app.getString(R.string.pb_balance_main_right), titleBar.getRightText().toString());
        assertEquals(View.VISIBLE, rightControl(titleBar).getVisibility());
        rightControl(titleBar).performClick();
        assertEquals("[https://m.example/balance/records]", launched.toString());
    }

    @Test
    public void theNoticeCardShowsTheServersNoticesInTurnAndATapOpensALink() throws Exception {
        PayActions.setDetailUrls(backend.state(), "ALPHAPAY_BALANCE", "余额明细", "https://m.example/balance/records");
        UiActions.putLegoPage(backend.state(), "LEGO_ALPHAPAY_BALANCE", new JSONArray().put(new JSONObject()
                .put("moduleKey", "LEGO_ALPHAPAY_BALANCE_MESSAGE").put("moduleData", new JSONObject().put("guideMessages",
                        new JSONArray().put(new JSONObject().put("message", "提现功能升级中"))
                                .put(new JSONObject().put("message", ""))
                                .put(new JSONObject().put("message", "充值有礼").put("messageUrl", "https://m.example/gift"))))));
        // the lego engine, as the launcher's portal installs it
        EngineApi startEngine = EngineHolder.INSTANCE.getEngine();
        PortalInitializer.registerLegoEngine();
        try {
            showsTheNotices();
        } finally {
            EngineHolder.INSTANCE.setEngine(startEngine);
        }
    }

    @Test
    public void aFailedLoadOffersRefreshAndATapLoadsAgain() throws Exception {
        PayActions.setDetailUrls(backend.state(), "ALPHAPAY_BALANCE", "余额明细", "https://m.example/balance/records");
        // the server does not serve the page (lego.bff.data refuses it)
        backend.state().extra.remove("ui.lego:LEGO_ALPHAPAY_BALANCE");
        EngineApi startEngine = EngineHolder.INSTANCE.getEngine();
        PortalInitializer.registerLegoEngine();
        try {
            openHome();
            View state = home.findViewById(R.id.state_view);
            TextView refresh = home.findViewById(R.id.fillBtn);
            BackendClient.await(() -> state.getVisibility() == View.VISIBLE);
            assertTrue(refresh.isShown());
            assertEquals(app.getString(R.string.pb_common_click_refresh), refresh.getText().toString());

            UiActions.putLegoPage(backend.state(), "LEGO_ALPHAPAY_BALANCE", new JSONArray());
            refresh.performClick();
            BackendClient.await(() -> state.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, home.findViewById(R.id.refreshView).getVisibility());
        } finally {
            EngineHolder.INSTANCE.setEngine(startEngine);
        }
    }

    private void showsTheNotices() throws Exception {
        openHome();
        View root = home.getWindow().getDecorView();
        MarqueeView[] notice = new MarqueeView[1];
        BackendClient.await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 1600);
            notice[0] = root.findViewById(R.id.notice_marquee_tv);
            return notice[0] != null && notice[0].getText().length() > 0;
        });
        View link = root.findViewById(R.id.notice_link_iv);
        assertEquals("提现功能升级中", notice[0].getText().toString());
        assertEquals(View.GONE, link.getVisibility());
        notice[0].performClick();
        assertEquals("[]", launched.toString());

        // the empty notice is left out: the next one is the gift's
        ShadowLooper.idleMainLooper(MarqueeView.INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
        assertEquals("充值有礼", notice[0].getText().toString());
        assertEquals(View.VISIBLE, link.getVisibility());
        notice[0].performClick();
        assertEquals("[https://m.example/gift]", launched.toString());
    }
}
