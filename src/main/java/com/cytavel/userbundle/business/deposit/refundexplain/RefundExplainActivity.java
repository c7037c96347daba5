/*
 * Shows the refund explanation screen. start puts an AliZmmyInfo into the Intent, and init reads
 * it back and passes it to RefundExplainPresenter. The presenter fills the screen through the
 * setters for the refund text, card info, card block visibility and invalid-card text. Back and
 * deposit-return clicks go to the presenter. The lifecycle overrides wrap their super calls in
 * page-trace calls, the same pattern the deposit refund screen uses.
 */
package com.cytavel.userbundle.business.deposit.refundexplain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.deposit.refundexplain.presenter.RefundExplainContract;
import com.cytavel.userbundle.business.deposit.refundexplain.presenter.RefundExplainPresenter;
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo;
import com.umeng.pagesdk.PageManger;

/**
 * <p>无芝麻免押退押金说明页</p>
 */
public class RefundExplainActivity extends BaseBackActivity implements RefundExplainContract.RefundExplainView {

    @BindView(R.id.refund_text)
    TextView refundText;
    @BindView(R.id.layout_card_info)
    LinearLayout layoutCardInfo;
    @BindView(R.id.card_invalid_tv)
    TextView cardInvalidTv;
    @BindView(R.id.card_info_tv)
    TextView cardInfoTv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.deposit_return_tv)
    TextView depositReturnTv;

    /**
     * Assigned in init and set to null in onDestroy, after the base class has run its own
     * teardown.
     */
    private RefundExplainContract presenter;

    @Override
    protected int getContentView() {
        return R.layout.user_activity_refund_explain;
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
        // Binding first means any view setter called from initData finds its fields already bound.
        setUnbinder(ButterKnife.bind(this));
        setPresenter(presenter = new RefundExplainPresenter(this, this));
        // The cast matches what start stores. If the extra is missing, initData receives null.
        presenter.initData((AliZmmyInfo) getIntent().getSerializableExtra("zmmyInfo"));
        UbtUtil.addPageView("APP_退押金页面（无芝麻免押）", "押金", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
    }

    /**
     * The info travels as a Serializable extra under the key init reads, so the two keys must stay
     * in step.
     */
    public static void start(Context context, AliZmmyInfo aliZmmyInfo) {
        Intent intent = new Intent(context, RefundExplainActivity.class);
        intent.putExtra("zmmyInfo", aliZmmyInfo);
        context.startActivity(intent);
    }

    @OnClick(R.id.back_tv)
    public void onBackTvClicked() {
        presenter.onBackClicked();
    }

    @OnClick(R.id.deposit_return_tv)
    public void onDepositReturnTvClicked() {
        presenter.onDepositReturnClicked();
    }

    @Override
    public void setCardInfo(CharSequence cardInfo) {
        cardInfoTv.setText(cardInfo);
    }

    @Override
    public void setRefundText(String refundText) {
        this.refundText.setText(refundText);
    }

    @Override
    public void setCardInfoVisible(boolean visible) {
        // GONE, not INVISIBLE, so the hidden card block takes up no space.
        layoutCardInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCardInvalidText(String invalidText) {
        cardInvalidTv.setText(invalidText);
    }

    /**
     * Same tracing pattern as the other screen: PageManger begin and end around super, plus a
     * LaunchManager trace.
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
