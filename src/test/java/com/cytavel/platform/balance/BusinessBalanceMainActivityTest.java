package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.allpay.init.SchemeLauncher;
import com.cytavel.atlas.business.portal.presenter.PortalInitializer;
import com.cytavel.library.lego.EngineHolder;
import com.cytavel.library.lego.engine.EngineApi;
import com.cytavel.allpay.init.PayConfigHolder;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.balance.activity.BusinessBalanceMainActivity;
import com.cytavel.platform.balance.view.MarqueeView;
import com.cytavel.rentcar.R;
import com.cytavel.ui.view.HMUITopBarNew;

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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;
import backend.BackendState;
import backend.PayActions;
import backend.UiActions;

/**
 * A business line's balance page (its manifest entry, opened by an explicit intent with the line's
 * parameters): its Lego page (LEGO_BUSINESS_ALPHAPAY_BALANCE) shows the server's notice, and the
 * title bar's detail entry (account.detail.url for BUSINESS_ALPHAPAY_BALANCE) opens its link.
 * Without its business line the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class BusinessBalanceMainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> launched = new ArrayList<>();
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
        token = BackendClient.signIn(app, backend, "13800000077");
        PayConfigHolder.INSTANCE.getConfig().setSchemeLauncher(new SchemeLauncher() {
            @Override
            public void launch(Context context, String scheme) {
                launched.add(scheme);
            }
        });
        // the lego engine, as the launcher's portal installs it
        startEngine = EngineHolder.INSTANCE.getEngine();
        PortalInitializer.registerLegoEngine();
    }

    @After
    public void tearDown() {
        EngineHolder.INSTANCE.setEngine(startEngine);
    }

    private static Intent line(String bizLineCode) {
        return new Intent(RuntimeEnvironment.getApplication(), BusinessBalanceMainActivity.class)
                .putExtra("fromPage", "platform_business").putExtra("bizLineCode", bizLineCode)
                .putExtra("businessOperationCode", "WITHDRAW").putExtra("moneyType", 2).putExtra("identityType", 1);
    }

    @Test
    public void thePageShowsTheServersNoticeAndItsDetailEntryOpensItsLink() throws Exception {
        PayActions.setDetailUrls(backend.state(), "BUSINESS_ALPHAPAY_BALANCE", "收益明细", "https://m.example/business/records");
        UiActions.putLegoPage(backend.state(), "LEGO_BUSINESS_ALPHAPAY_BALANCE", new JSONArray().put(new JSONObject()
                .put("moduleKey", "LEGO_ALPHAPAY_BALANCE_MESSAGE").put("moduleData", new JSONObject().put("guideMessages",
                        new JSONArray().put(new JSONObject().put("message", "本月收益已到账"))))));

        BusinessBalanceMainActivity page = Robolectric.buildActivity(BusinessBalanceMainActivity.class, line("BIKE")).setup().get();
        View root = page.getWindow().getDecorView();
        HMUITopBarNew titleBar = page.findViewById(R.id.titleBar);
        MarqueeView[] notice = new MarqueeView[1];
        BackendClient.await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 1600);
            notice[0] = root.findViewById(R.id.notice_marquee_tv);
            return notice[0] != null && notice[0].getText().length() > 0 && titleBar.getRightText().length() > 0;
        });
        assertEquals("本月收益已到账", notice[0].getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.refreshView).getVisibility());

        assertEquals(page.getString(R.string.pb_balance_main_right), titleBar.getRightText().toString());
        // the title bar's right-hand control (its third child)
        ((ViewGroup) titleBar).getChildAt(2).performClick();
        assertEquals("[https://m.example/business/records]", launched.toString());
    }

    @Test
    public void enteringAndLeavingThePageAreRecorded() throws Exception {
        BackendClient.collectUbt(app, backend);
        // records go up in batches of ten
        for (int i = 0; i < 5; i++) {
            Robolectric.buildActivity(BusinessBalanceMainActivity.class, line("BIKE")).setup().pause().stop().destroy();
        }
        List<BackendState.UbtRecord> left = new ArrayList<>();
        BackendClient.await(() -> {
            left.clear();
            left.addAll(pageRecords("pageviewOut"));
            return !left.isEmpty();
        });
        assertFalse(left.isEmpty());
        assertEquals("platform_business", left.get(0).businessInfo.get("fromPage"));
        assertFalse(pageRecords("pageview").isEmpty());
    }

    @Test
    public void aTapOnTheDetailEntryIsRecorded() throws Exception {
        PayActions.setDetailUrls(backend.state(), "BUSINESS_ALPHAPAY_BALANCE", "收益明细", "https://m.example/business/records");
        BackendClient.collectUbt(app, backend);
        BusinessBalanceMainActivity page = Robolectric.buildActivity(BusinessBalanceMainActivity.class, line("BIKE")).setup().get();
        HMUITopBarNew titleBar = page.findViewById(R.id.titleBar);
        BackendClient.await(() -> titleBar.getRightText().length() > 0);
        // records go up in batches of ten
        for (int i = 0; i < 10; i++) {
            BackendClient.tap(((ViewGroup) titleBar).getChildAt(2));
        }
        List<BackendState.UbtRecord> taps = new ArrayList<>();
        BackendClient.await(() -> {
            taps.clear();
            taps.addAll(pageRecords("clickButton"));
            return !taps.isEmpty();
        });
        assertFalse(taps.isEmpty());
        assertEquals("balanceMingxiBtn", taps.get(0).detailProperties.get("buttonName"));
        assertEquals("BIKE", taps.get(0).businessInfo.get("user_balance"));
    }

    private static List<BackendState.UbtRecord> pageRecords(String eventId) {
        List<BackendState.UbtRecord> records = new ArrayList<>();
        for (BackendState.UbtRecord record : backend.state().ubtRecords(eventId)) {
            if ("BUSINESS_ALPHAPAY_BALANCE".equals(record.detailProperties.get("pageId"))) {
                records.add(record);
            }
        }
        return records;
    }

    @Test
    public void withoutItsBusinessLineThePageCloses() {
        assertTrue(Robolectric.buildActivity(BusinessBalanceMainActivity.class, line(null)).setup().get().isFinishing());
    }
}
