package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.allpay.init.SchemeLauncher;
import com.cytavel.atlas.business.portal.presenter.PortalInitializer;
import com.cytavel.library.lego.EngineHolder;
import com.cytavel.library.lego.engine.EngineApi;
import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.v2.StyleRepository;
import com.cytavel.allpay.init.PayConfigHolder;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.balance.activity.BalanceMainActivity;
import com.cytavel.platform.balance.activity.WithdrawMainActivity;
import com.cytavel.platform.balance.activity.WithdrawResultActivity;
import com.cytavel.platform.balance.helper.WithdrawNavigator;
import com.cytavel.platform.balance.helper.WithdrawNavigator2;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;
import backend.UiActions;
import backend.WalletActions;

/**
 * The new withdraw page as the balance page opens it (WithdrawNavigator.openWithdrawMain): its Lego
 * page (LEGO_ALPHAPAY_WITHDRAW) shows the server's withdraw notices, its title bar the rules link of
 * the withdraw info it was given, and back on the page that of the server's withdraw info
 * (user.account.withdrawDetail.new); a withdrawal's result replaces it with the result page, whose card
 * shows the result and closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class WithdrawMainTest {

    private static final String RESULT_CARD = "https://cube/withdraw-result.json";
    private static final String ACCOUNT_CARD = "https://cube/withdraw-account.json";

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private EngineApi startEngine;
    private final List<String> launched = new ArrayList<>();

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
        BackendClient.signIn(app, backend, "13800000072");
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

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    /** The balance page's withdraw action with the withdraw info and the user's authorization. */
    private WithdrawMainActivity openFromBalance() {
        return Robolectric.buildActivity(WithdrawMainActivity.class, startedFromBalance()).setup().get();
    }

    private Intent startedFromBalance() {
        Activity balance = Robolectric.buildActivity(BalanceMainActivity.class).setup().get();
        Map<String, Object> info = new HashMap<>();
        info.put("newWithdrawPageFlag", true);
        info.put("ruleUrl", "https://m.example/withdraw/rules");
        Map<String, Object> params = new HashMap<>();
        params.put("balanceWithdrawInfo", info);
        params.put("authInfo", new HashMap<String, Object>());
        WithdrawNavigator.INSTANCE.openWithdrawMain(balance, params);
        Intent started = shadowOf(balance).getNextStartedActivity();
        assertEquals(WithdrawMainActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void theWithdrawPageShowsTheServersNoticesAndTheRulesLink() throws Exception {
        UiActions.putLegoPage(backend.state(), "LEGO_ALPHAPAY_WITHDRAW", new JSONArray().put(new JSONObject()
                .put("moduleKey", "LEGO_ALPHAPAY_WITHDRAW_MESSAGE").put("moduleData", new JSONObject().put("guideMessages",
                        new JSONArray().put(new JSONObject().put("message", "提现预计2小时内到账"))))));
        WithdrawMainActivity page = openFromBalance();
        View root = page.getWindow().getDecorView();
        MarqueeView[] notice = new MarqueeView[1];
        BackendClient.await(() -> {
            layout(root);
            notice[0] = root.findViewById(R.id.notice_marquee_tv);
            return notice[0] != null && notice[0].getText().length() > 0;
        });
        assertEquals("提现预计2小时内到账", notice[0].getText().toString());

        HMUITopBarNew titleBar = page.findViewById(R.id.titleBar);
        assertEquals(page.getString(R.string.pb_withdrawal_main_right_txt), titleBar.getRightText().toString());
        ((ViewGroup) titleBar).getChildAt(2).performClick();
        assertEquals("[https://m.example/withdraw/rules]", launched.toString());
    }

    @Test
    public void backOnThePageTheServersWithdrawInfoGivesTheRulesLink() throws Exception {
        UiActions.putLegoPage(backend.state(), "LEGO_ALPHAPAY_WITHDRAW", new JSONArray());
        WalletActions.setWithdrawRules(backend.state(), "https://m.example/withdraw/rules-2");
        ActivityController<WithdrawMainActivity> controller = Robolectric.buildActivity(WithdrawMainActivity.class,
                startedFromBalance()).setup();
        HMUITopBarNew titleBar = controller.get().findViewById(R.id.titleBar);
        // the first load ends with the page's loading closed: under a dialog a resume does not refresh
        BackendClient.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        controller.pause().resume();
        BackendClient.await(() -> {
            launched.clear();
            ((ViewGroup) titleBar).getChildAt(2).performClick();
            return launched.contains("https://m.example/withdraw/rules-2");
        });
        assertEquals("[https://m.example/withdraw/rules-2]", launched.toString());
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void aResultReplacesTheWithdrawPageAndItsCardClosesIt() throws Exception {
        UiActions.putLegoPage(backend.state(), "LEGO_ALPHAPAY_WITHDRAW", new JSONArray());
        StyleModel card = new StyleModel();
        card.setStyleString("{\"type\":\"view\",\"children\":["
                + "{\"type\":\"text\",\"nodeId\":\"amount\",\"text\":[{\"content\":\"${amount}\"}]},"
                + "{\"type\":\"text\",\"nodeId\":\"done\",\"text\":[{\"content\":\"Done\"}],"
                + " \"action\":{\"click\":{\"protocol\":{\"event\":\"callNative\","
                + "  \"params\":{\"method\":\"pbClosePageAndRedirectBalancePage\"}}}}}]}");
        card.setLayoutModel(card.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel(RESULT_CARD, card);
        WithdrawMainActivity page = openFromBalance();

        Map<String, Object> result = new HashMap<>();
        result.put("dslUrl", RESULT_CARD);
        result.put("amount", "12.50");
        WithdrawNavigator2.INSTANCE.openWithdrawResult(page, result);
        assertTrue(page.isFinishing());
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(WithdrawResultActivity.class.getName(), started.getComponent().getClassName());
        WithdrawResultActivity resultPage = Robolectric.buildActivity(WithdrawResultActivity.class, started).setup().get();

        View magic = resultPage.findViewById(R.id.magic_view);
        View[] done = new View[1];
        List<String> shown = new ArrayList<>();
        BackendClient.await(() -> {
            done[0] = magic.findViewWithTag("done");
            return done[0] != null;
        });
        texts(magic, shown);
        assertEquals("[12.50, Done]", shown.toString());
        done[0].performClick();
        assertTrue(resultPage.isFinishing());
    }

    /**
     * The withdraw card's script asks the page for the account editor (callNativePro
     * showWithdrawAccountEditDialog): the editor lists the bound account; deleting it there removes it on
     * the server (com.alphapay.withdraw.deleteOneCard), and the card, told of the delete, no longer
     * lists it.
     */
    @Test
    public void theCardsEditCallOpensTheEditorWhoseDeleteTheCardsListNoLongerShows() throws Exception {
        Map<String, Object> account = new HashMap<>();
        account.put("guid", "acc-1");
        account.put("payAccountType", "ALIPAY");
        account.put("account", "138****0072");
        List<Map<String, Object>> bound = PayActions.wallet(backend.state(),
                backend.state().tokens.values().iterator().next()).withdrawAccounts;
        bound.add(account);
        String show = "function show() { var names = []; for (var i = 0; i < data.payAccountList.length; i++) {"
                + " names.push(data.payAccountList[i].account) } data.accounts = names.join(',') + '.'; setState({}) } show();";
        String edit = "callNativePro({params: {method: 'showWithdrawAccountEditDialog', params: {payAccountList: data.payAccountList,"
                + " selectedAccountGuid: 'acc-1'}}, accountDelete: function (r) {"
                + " data.payAccountList = data.payAccountList.filter(function (a) { return a.guid != r.guid }); show() }})";
        StyleModel card = new StyleModel();
        card.setStyleString("{\"type\":\"view\",\"logic\":\"" + show + edit + "\",\"children\":["
                + "{\"type\":\"text\",\"nodeId\":\"accounts\",\"text\":[{\"content\":\"${accounts}\"}]}]}");
        card.setLayoutModel(card.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel(ACCOUNT_CARD, card);
        UiActions.putLegoPage(backend.state(), "LEGO_ALPHAPAY_WITHDRAW", new JSONArray().put(new JSONObject()
                .put("moduleKey", "LEGO_ALPHAPAY_WITHDRAW_CARD_AND_AMOUNT").put("moduleType", 2)
                .put("moduleData", new JSONObject().put("dslUrl", ACCOUNT_CARD).put("payAccountList", new JSONArray().put(new JSONObject()
                        .put("guid", "acc-1").put("bindingCardType", "ALIPAY").put("account", "138****0072"))))));
        WithdrawMainActivity page = openFromBalance();
        View root = page.getWindow().getDecorView();

        Dialog[] editor = new Dialog[1];
        TextView[] shown = new TextView[1];
        BackendClient.await(() -> {
            layout(root);
            shown[0] = root.findViewWithTag("accounts");
            editor[0] = ShadowDialog.getLatestDialog();
            return shown[0] != null && editor[0] != null && editor[0].isShowing()
                    && editor[0].findViewById(R.id.mRv) != null;
        });
        assertEquals("138****0072.", shown[0].getText().toString());
        View editorRoot = editor[0].getWindow().getDecorView();
        layout(editorRoot);
        View row = ((ViewGroup) editor[0].findViewById(R.id.mRv)).getChildAt(0);
        assertEquals("138****0072", ((TextView) row.findViewById(R.id.itemDescTv)).getText().toString());
        row.findViewById(R.id.itemDeleteTv).performClick();
        BackendClient.await(() -> {
            layout(root);
            return ".".equals(((TextView) root.findViewWithTag("accounts")).getText().toString());
        });
        assertEquals(".", ((TextView) root.findViewWithTag("accounts")).getText().toString());
        assertTrue(bound.isEmpty());
    }
}
