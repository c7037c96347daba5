/*
 * Runs a wallet payment screen made of a pay-type picker, a discount-amount picker, a member entry
 * and a pay button, all driven by WalletPayPresenter. init binds the views, subscribes to discount
 * changes, builds the presenter and asks it to load data. It then applies two cached values from
 * CacheStore to the pay-type view. The presenter pushes results back through the WalletPayView
 * setters: pay text, discount rules, member visibility and whether paying is enabled. The activity
 * keeps the last reported discount amount and passes it, together with the selected pay type, to
 * presenter.pay when the button is tapped.
 */
package com.cytavel.userbundle.business.wallet.walletpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.publicbundle.storage.CacheStore;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.RuleInfo;
import com.cytavel.userbundle.business.wallet.discountpay.view.PaymentDiscountView;
import com.cytavel.userbundle.business.wallet.walletpay.presenter.WalletPayPresenter;
import com.cytavel.userbundle.business.wallet.walletpay.presenter.WalletPayPresenterImpl;
import com.cytavel.userbundle.pay.view.EasyBikePayTypeView;
import com.umeng.pagesdk.PageManger;

import java.util.ArrayList;

public class WalletPayActivity extends BaseBackActivity implements PaymentDiscountView.OnDiscountChangeListener, WalletPayPresenter.WalletPayView {

    /**
     * Package-private, like the other bound fields, so the binding class in the same package can
     * assign them directly.
     */
    @BindView(R.id.wallet_member_llt)
    LinearLayout memberLltView;
    @BindView(R.id.wallet_paytype_view)
    EasyBikePayTypeView payTypeView;
    @BindView(R.id.discount_payment_v)
    PaymentDiscountView paymentView;
    @BindView(R.id.wallet_pay_tv)
    TextView payTextView;

    /**
     * Set in init and cleared in onDestroy; all click handlers call through it.
     */
    private WalletPayPresenter presenter;
    /**
     * Holds the money of the last non-null rule from paymentView; it starts at 0, so paying before
     * any rule is reported sends 0.
     */
    private float discountMoney;

    private void loadAliPayActiveText() {
        // Returns null when nothing was ever stored under this key.
        String text = CacheStore.getInstance(this, "sp_ali_pay_active").getString("ali_pay_active", null);
        // isEmpty covers both null and an empty string, so only real text replaces what the
        // pay-type view already shows.
        if(!TextUtils.isEmpty(text)){
            payTypeView.setAliPayActiveText(text);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WalletPayActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setPayText(String payText) {
        payTextView.setText(payText);
    }

    @Override
    public void setDiscountRules(ArrayList<Double> ruleInfos) {
        // Each amount becomes one RuleInfo holding it as a float, in order; for example, [5.0,
        // 20.0] becomes rules with money 5.0f and 20.0f, and an empty list gives no rules.
        ArrayList<RuleInfo> data = new ArrayList<>();
        for (Double money: ruleInfos) {
            RuleInfo ruleInfo = new RuleInfo();
            ruleInfo.setMoney(money.floatValue());
            data.add(ruleInfo);
        }
        paymentView.setRuleInfos(data);
    }

    @Override
    public void setMemberVisible(boolean visible) {
        // GONE also removes the member row's space from the layout.
        memberLltView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPayEnabled(boolean enabled) {
        // A disabled view does not deliver taps, so while this is false onWalletPay is never
        // reached.
        payTextView.setEnabled(enabled);
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_pay_wallet;
    }

    @Override
    protected void init() {
        super.init();
        // Must come first, because the next line uses paymentView.
        setUnbinder(ButterKnife.bind(this));
        // Subscribing before loadData means every rule change reported from here on updates
        // discountMoney.
        paymentView.setOnDiscountChangeListener(this);
        presenter = new WalletPayPresenterImpl(this, this);
        setPresenter(presenter);
        presenter.loadData();

        initPayMoreState();
        loadAliPayActiveText();
    }

    private void initPayMoreState() {
        // Falls back to false when the flag was never stored.
        boolean payFoldShow = CacheStore.getInstance(this, "sp_pay_fold_show").getBoolean("pay_fold_show", false);
        payTypeView.setPayMoreShow(payFoldShow);
    }

    @Override
    public int getTopBarResid(){
        return R.id.top_bar;
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    @Override
    public void onChange(RuleInfo ruleInfo) {
        // A null rule is ignored, and the previous amount stays in place.
        if (ruleInfo != null) {
            this.discountMoney = ruleInfo.getMoney();
        }
    }

    @OnClick(R.id.wallet_pay_tv)
    public void onWalletPay() {
        // The pay type is read at tap time, so the current selection is always the one sent.
        int payType = payTypeView.getPayType();
        presenter.pay(payType, discountMoney);

    }

    @OnClick(R.id.wallet_member_llt)
    public void buyVipClick(){
        presenter.buyVip();
    }

    @OnClick(R.id.wallet_pay_detail)
    public void onPayDetailClick(){
        presenter.openPayDetail();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Launch and page performance tracing around the lifecycle call
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(bundle);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    protected void onDestroy() {
        // Unlike the detail screen, the presenter here is dropped before the base teardown runs.
        presenter = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
