/*
 * Runs the deposit refund screen. start puts the price, an optional deposit amount, a type and a
 * card flag into an Intent. init reads them back and passes them to RefundPresenter, which then
 * updates the screen through the RefundView setters. Check changes, back clicks, submits and
 * activity results all go to the presenter. One layout serves two modes, deposit and balance, and
 * each mode shows header and footer views the other hides. Every lifecycle override wraps its
 * super call with page-trace calls.
 */
package com.cytavel.userbundle.business.deposit.refund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.deposit.refund.presenter.RefundContract;
import com.cytavel.userbundle.business.deposit.refund.presenter.RefundPresenter;
import com.cytavel.userbundle.business.deposit.view.CheckListView;
import com.umeng.pagesdk.PageManger;

public class RefundActivity extends BaseBackActivity implements RefundContract.RefundView, CheckListView.OnCheckResultListener {

    @BindView(R.id.refund_check_lv)
    CheckListView checkListView;
    @BindView(R.id.refund_rule_tv)
    TextView ruleTxtView;
    @BindView(R.id.refund_price_tv)
    TextView priceTxtView;
    @BindView(R.id.refund_scroll_sv)
    ScrollView refundScrollView;
    @BindView(R.id.layout_head_balance)
    LinearLayout layoutHeadBalance;
    @BindView(R.id.layout_head_deposit)
    TextView layoutHeadDeposit;
    @BindView(R.id.layout_footer_balance)
    TextView layoutFooterBalance;
    @BindView(R.id.layout_footer_deposit)
    LinearLayout layoutFooterDeposit;
    @BindView(R.id.deposit_return_tv)
    TextView depositReturnTv;

    /**
     * Assigned in init, after the views are bound. Every click, check and result handler below
     * forwards to it.
     */
    private RefundContract presenter;

    /**
     * The extra keys must match the ones init reads. The amount extra is added only for a
     * non-empty depositAmount, so for null or empty input init reads null.
     */
    public static void start(Context context, String price, String depositAmount, int type, boolean canGetCard) {
        Intent intent = new Intent(context, RefundActivity.class);
        intent.putExtra("price", price);
        intent.putExtra("type", type);
        intent.putExtra("canGetCard", canGetCard);
        if (!TextUtils.isEmpty(depositAmount)) {
            intent.putExtra("amount", depositAmount);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_refund;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        // Binding has to come before the presenter is created and before the listener is set
        // below, because checkListView stays null until it runs.
        setUnbinder(ButterKnife.bind(this));
        setPresenter(presenter = new RefundPresenter(this, this));
        // If an extra is missing, type falls back to 2 and canGetCard to false. The amount may be
        // null, as noted at start.
        presenter.initData(getIntent().getStringExtra("price"),
                getIntent().getStringExtra("amount"),
                getIntent().getIntExtra("type", 2),
                getIntent().getBooleanExtra("canGetCard", false));
        // From here on, each check change in the list reaches onResult and then
        // presenter.onCheckedChanged.
        checkListView.setOnCheckResultListener(this);
        UbtUtil.addPageView("APP_退押原因页", "押金", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles each activity result first, then the presenter gets it unchanged.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.back_tv)
    public void onBackTvClicked() {
        presenter.onBackClicked();
    }

    @Override
    public void onResult(boolean isChecked) {
        presenter.onCheckedChanged(isChecked);
    }

    /**
     * Both submit views, the balance footer and the deposit return button, route here, so one path
     * works in either mode. The checked results go to the presenter only when
     * checkListView.isOtherOverMaxLength() returns true. Otherwise the over-max-length message is
     * shown and nothing is submitted.
     */
    @OnClick({R.id.layout_footer_balance, R.id.deposit_return_tv})
    public void onRefundSubmit() {
        if(checkListView.isOtherOverMaxLength()){
            presenter.submit(checkListView.getResultList());
        }else {
            showError(getString(R.string.msg_feedback_over_max_length));
        }
    }

    @Override
    public void setItemArray(int id) {
        checkListView.setItemArrayResId(id);
    }

    @Override
    public void setItemMsgArray(int id) {
        checkListView.setItemMsgArrayResId(id);
    }

    @Override
    public void setPrice(String priceText) {
        priceTxtView.setText(priceText);
    }

    @Override
    public void setCheckedState(boolean isChecked) {
        checkListView.setChecked(isChecked);
    }

    @Override
    public void setOtherChecked(boolean isChecked) {
        checkListView.setOther(isChecked);
    }

    @Override
    public void showTitle(String refundTitle) {
        setTitle(refundTitle);
    }

    /**
     * Deposit mode hides the balance header, the balance footer and the rule text, and shows the
     * deposit header and footer. showBalanceMode is the exact inverse, so either call fully
     * switches the layout.
     */
    @Override
    public void showDepositMode() {
        layoutHeadBalance.setVisibility(View.GONE);
        layoutFooterBalance.setVisibility(View.GONE);
        ruleTxtView.setVisibility(View.GONE);
        layoutHeadDeposit.setVisibility(View.VISIBLE);
        layoutFooterDeposit.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBalanceMode() {
        layoutHeadBalance.setVisibility(View.VISIBLE);
        layoutFooterBalance.setVisibility(View.VISIBLE);
        ruleTxtView.setVisibility(View.VISIBLE);
        layoutHeadDeposit.setVisibility(View.GONE);
        layoutFooterDeposit.setVisibility(View.GONE);
    }

    @Override
    public void scrollToTop() {
        // Posting the scroll lets it run after pending layout passes. The null check covers the
        // runnable running after unbind has cleared the field.
        refundScrollView.post(new Runnable() {
            @Override
            public void run() {
                if (refundScrollView != null) {
                    refundScrollView.scrollTo(0, 0);
                }
            }
        });
    }

    @Override
    public void setRuleText(String ruleText) {
        ruleTxtView.setText(ruleText);
    }

    /**
     * Enables or disables both submit views together, including the one hidden in the current
     * mode.
     */
    @Override
    public void setSubmitEnabled(boolean enabled) {
        layoutFooterBalance.setEnabled(enabled);
        depositReturnTv.setEnabled(enabled);
    }

    /**
     * Each lifecycle override brackets its super call with PageManger begin and end calls where
     * they appear, and adds a LaunchManager trace. In onResume that LaunchManager call comes last,
     * after super.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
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
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
