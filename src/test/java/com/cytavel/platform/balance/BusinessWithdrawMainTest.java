package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cytavel.atlas.business.portal.presenter.PortalInitializer;
import com.cytavel.library.lego.EngineHolder;
import com.cytavel.library.lego.engine.EngineApi;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.balance.activity.BusinessBalanceMainActivity;
import com.cytavel.platform.balance.activity.BusinessWithdrawMainActivity;
import com.cytavel.platform.balance.helper.WithdrawNavigator;
import com.cytavel.platform.balance.view.MarqueeView;
import com.cytavel.rentcar.R;
import com.cytavel.ui.widget.HMUIStateView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import backend.BackendClient;
import backend.BackendServer;
import backend.UiActions;

/**
 * A business line's withdraw page as the business balance page opens it
 * (WithdrawNavigator.openBusinessWithdraw): its Lego page (LEGO_BUSINESS_ALPHAPAY_WITHDRAW) shows;
 * back on the page it asks the server for the line's withdraw info (user.sub.account.withdrawDetail):
 * a line the server does not open to withdrawal shows the business error, a signed-out user the
 * token error. Without its business line the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class BusinessWithdrawMainTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;
    private EngineApi startEngine;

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
        token = BackendClient.signIn(app, backend, "13800000073");
        // the lego engine, as the launcher's portal installs it
        startEngine = EngineHolder.INSTANCE.getEngine();
        PortalInitializer.registerLegoEngine();
        UiActions.putLegoPage(backend.state(), "LEGO_BUSINESS_ALPHAPAY_WITHDRAW", new JSONArray().put(new JSONObject()
                .put("moduleKey", "LEGO_ALPHAPAY_WITHDRAW_MESSAGE").put("moduleData", new JSONObject().put("guideMessages",
                        new JSONArray().put(new JSONObject().put("message", "骑行收益可提现"))))));
    }

    @After
    public void tearDown() {
        EngineHolder.INSTANCE.setEngine(startEngine);
    }

    private ActivityController<BusinessWithdrawMainActivity> open(String bizLineCode) {
        Activity balance = Robolectric.buildActivity(BusinessBalanceMainActivity.class).get();
        Map<String, Object> params = new HashMap<>();
        params.put("balanceWithdrawInfo", new HashMap<String, Object>());
        params.put("authInfo", new HashMap<String, Object>());
        params.put("bizLineCode", bizLineCode);
        params.put("businessOperationCode", "WITHDRAW");
        params.put("identityType", 1);
        params.put("moneyType", 2);
        WithdrawNavigator.INSTANCE.openBusinessWithdraw(balance, params);
        Intent started = shadowOf(balance).getNextStartedActivity();
        assertEquals(BusinessWithdrawMainActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BusinessWithdrawMainActivity.class, started).setup();
    }

    /** The page with its Lego page shown, then left and come back to. */
    private BusinessWithdrawMainActivity shownThenBack() throws Exception {
        ActivityController<BusinessWithdrawMainActivity> controller = open("BIKE");
        BusinessWithdrawMainActivity page = controller.get();
        View root = page.getWindow().getDecorView();
        MarqueeView[] notice = new MarqueeView[1];
        BackendClient.await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 1600);
            notice[0] = root.findViewById(R.id.notice_marquee_tv);
            return notice[0] != null && notice[0].getText().length() > 0;
        });
        assertEquals("骑行收益可提现", notice[0].getText().toString());
        controller.pause().resume();
        HMUIStateView state = page.findViewById(R.id.state_view);
        BackendClient.await(() -> state.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.refreshView).getVisibility());
        return page;
    }

    private static String text(BusinessWithdrawMainActivity page, int id) {
        return ((TextView) page.findViewById(R.id.state_view).findViewById(id)).getText().toString();
    }

    @Test
    public void aLineTheServerDoesNotOpenShowsTheBusinessError() throws Exception {
        BusinessWithdrawMainActivity page = shownThenBack();
        assertEquals(page.getString(R.string.pb_withdrawal_business_error), text(page, R.id.descTv));
    }

    @Test
    public void signedOutBackOnThePageShowsTheTokenError() throws Exception {
        backend.state().tokens.remove(token);
        BusinessWithdrawMainActivity page = shownThenBack();
        assertEquals(page.getString(R.string.pb_token_error), text(page, R.id.descTv));
    }

    @Test
    public void withoutItsBusinessLineThePageCloses() {
        assertTrue(open(null).get().isFinishing());
    }
}
