/*
 * Shows a payment-discount screen where the user picks one rule (an amount) and a pay type, then
 * pays through a presenter. init reads the PaymentDiscount extra, wires the discount grid's change
 * listener, builds the presenter and restores two stored UI settings. The presenter then pushes
 * data back through the callback setters: the rule list, the pay text, the button state and a
 * replacement discount. Choosing a rule updates selectedMoney, which the pay button passes to
 * presenter.pay together with the chosen pay type. Lifecycle callbacks are wrapped in page-tracing
 * calls.
 */
package com.cytavel.userbundle.business.wallet.discountpay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.publicbundle.storage.CacheStore;
import com.cytavel.rentcar.R;
import com.cytavel.rentcar.R2;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.PaymentDiscount;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.RuleInfo;
import com.cytavel.userbundle.business.wallet.discountpay.presenter.PaymentDiscountPresenter;
import com.cytavel.userbundle.business.wallet.discountpay.presenter.PaymentDiscountPresenterImpl;
import com.cytavel.userbundle.business.wallet.discountpay.view.PaymentDiscountView;
import com.cytavel.userbundle.pay.view.EasyBikePayTypeView;
import com.umeng.pagesdk.PageManger;

import java.util.ArrayList;

public class PaymentDiscountNewActivity extends BaseBackActivity implements PaymentDiscountPresenter.PaymentDiscountCallback, PaymentDiscountView.OnDiscountChangeListener
{
    @BindView(R2.id.discount_payment_v)
    PaymentDiscountView discountView;
    @BindView(R2.id.deposit_paytype_view)
    EasyBikePayTypeView payTypeView;
    @BindView(R2.id.deposit_pay_tv)
    TextView payTxtView;
    /**
     * Can be replaced by setPaymentDiscount; its URL is what onPayDetail opens.
     */
    private PaymentDiscount paymentDiscount;
    private PaymentDiscountPresenter presenter;
    /**
     * Amount of the selected rule. It stays 0 until a rule is chosen, and the grid chooses its
     * first cell automatically when rules arrive.
     */
    private float selectedMoney;

    /**
     * Only a non-empty cached value overrides the pay-type view's promotional text; a missing
     * value leaves the view unchanged.
     */
    private void loadAliPayActiveText() {
        CacheStore persist = CacheStore.getInstance(this, "sp_ali_pay_active");
        String aliPayActiveText = persist.getString("ali_pay_active", null);
        if (!TextUtils.isEmpty(aliPayActiveText)) {
            payTypeView.setAliPayActiveText(aliPayActiveText);
        }
    }

    /**
     * The extra keys must match the ones init reads back, and the discount is read back with
     * getSerializableExtra.
     */
    public static void start(Context context, PaymentDiscount paymentDiscount, boolean isEnable, String adSource)
    {
        Intent intent = new Intent(context, PaymentDiscountNewActivity.class);
        intent.putExtra("paymentDiscount", paymentDiscount);
        intent.putExtra("isEnable", isEnable);
        intent.putExtra("adSource", adSource);
        context.startActivity(intent);
    }

    @Override
    public void setPaymentDiscount(PaymentDiscount paymentDiscount) {
        this.paymentDiscount = paymentDiscount;
    }

    @Override
    public void setPayText(String payText) {
        this.payTxtView.setText(payText);
    }

    @Override
    public void setRuleInfos(ArrayList<RuleInfo> ruleInfos) {
        this.discountView.setRuleInfos(ruleInfos);
    }

    @Override
    public void setPayEnabled(boolean enable) {
        // A disabled pay button receives no clicks, so onPricePay cannot run while it is off.
        this.payTxtView.setEnabled(enable);
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_payment_discount_new;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();
        // Binding must happen first so that the view fields used below are non-null.
        setUnbinder(ButterKnife.bind(this));
        paymentDiscount = (PaymentDiscount) getIntent().getSerializableExtra("paymentDiscount");
        // Closes the screen when no discount was passed or the discount is disabled.
        if (paymentDiscount == null || !paymentDiscount.isEnable()) {
            finish();
        }

        // The listener is registered before the presenter exists, so any rule list the presenter
        // delivers, including the automatic selection of the first cell, reaches onChange.
        discountView.setOnDiscountChangeListener(this);
        presenter = new PaymentDiscountPresenterImpl(this, paymentDiscount, this, getIntent().getStringExtra("adSource"));
        setPresenter(presenter);

        // Defaults to folded when the preference has never been written.
        restorePayMoreShow();
        loadAliPayActiveText();
    }

    private void restorePayMoreShow() {
        SharedPreferences sharedPref = getSharedPreferences("sp_pay_fold_show", Context.MODE_PRIVATE);
        boolean isPayMoreShow = sharedPref.getBoolean("pay_fold_show", false);
        payTypeView.setPayMoreShow(isPayMoreShow);
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    @Override
    public void onChange(RuleInfo ruleInfo) {
        // A null rule keeps the previous amount.
        if (ruleInfo != null) {
            selectedMoney = ruleInfo.getMoney();
        }
    }

    @OnClick({R2.id.deposit_pay_detail})
    public void onPayDetail() {
        presenter.openPayDetail(paymentDiscount.getUrl());
    }

    @OnClick({R2.id.deposit_pay_tv})
    public void onPricePay()
    {
        // Sends whatever amount the last onChange stored, or 0 if no rule has been chosen.
        presenter.pay(payTypeView.getPayType(), selectedMoney);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The begin and end tracing calls bracket super, so each traced span covers only the
        // framework callback.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    protected void onDestroy()
    {
        presenter = null;
        super.onDestroy();
    }
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
