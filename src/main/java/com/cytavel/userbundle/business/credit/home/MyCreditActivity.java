/*
 * Screen showing the user's current credit score, a colored notice and an error layout, driven by
 * a MyCreditPresenter through the MyCreditContract.View callbacks. init binds the views, reads the
 * NewCreditInfo passed in the intent under "newcredit", creates the presenter and asks it to load
 * that data. The presenter updates the screen through showScore, showNotice and setErrorVisible.
 * Taps on the top bar's history action and on the help view go to the presenter. Each lifecycle
 * override wraps its superclass call in page and launch tracing.
 */
package com.cytavel.userbundle.business.credit.home;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.rentcar.R;
import com.cytavel.rentcar.R2;
import com.cytavel.userbundle.business.credit.home.presenter.MyCreditContract;
import com.cytavel.userbundle.business.credit.home.presenter.MyCreditPresenter;
import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo;
import com.cytavel.userbundle.business.credit.view.CreditScoreView;
import com.umeng.pagesdk.PageManger;

public class MyCreditActivity extends BaseBackActivity implements MyCreditContract.View {


    @BindView(R2.id.credit_score_view)
    CreditScoreView creditScoreView;
    @BindView(R2.id.tv_notice)
    TextView tvNotice;
    @BindView(R2.id.error_reload_tv)
    TextView errorReload;
    @BindView(R2.id.error_layout)
    RelativeLayout errorLayout;

    private MyCreditContract presenter;
    /**
     * This is null when the launching intent has no "newcredit" extra; it is passed to loadCredit
     * unchanged.
     */
    private NewCreditInfo creditInfo;

    @Override
    public void showScore(int currentScore,String overTime) {
        // The expiry line is built from the credit_time string resource, with overTime as its
        // format argument.
        creditScoreView.setCurScore(currentScore, this.getString(R.string.credit_time, overTime));
    }

    @Override
    public void showNotice(String notice, int color) {
        tvNotice.setText(notice);
        tvNotice.setTextColor(color);
    }

    @Override
    public void setErrorVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden error layout takes no space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        errorLayout.setVisibility(visibility);
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_my_credit;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();
        // Views are bound before the presenter is created, so they exist by the time loadCredit
        // runs.
        setUnbinder(ButterKnife.bind(this));
        creditInfo = (NewCreditInfo) getIntent().getSerializableExtra("newcredit");
        // Sets the label of the top bar's right action; the listener set below handles taps on it.
        this.topBar.setRightAction(R.string.credit_score_history);
        // The activity is passed for both constructor arguments and is kept in the field used by
        // the click handlers.
        setPresenter(presenter = new MyCreditPresenter(this, this));
        presenter.loadCredit(creditInfo);
        topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener(){
            @Override
            public void onAction() {
                presenter.onHistoryClick();
            }
        });
    }

    @Override
    public boolean isTintStatusBar(){
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Begin and end traces bracket super.onCreate, so the traced span covers the base class's
        // setup.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(bundle);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @OnClick(R2.id.credit_help)
    public void openCreditHelp() {
        presenter.onHelpClick();
    }

    @Override
    protected void onDestroy() {
        // The presenter reference is dropped before super.onDestroy runs.
        this.presenter = null;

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
        // The resume launch trace is sent after the page trace ends, with false as its flag where
        // the other launch traces pass true.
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
