/*
 * Shows a wallet detail screen with four tappable entries (bill list, ride card, payment, red
 * packet), each of which forwards straight to a PersonDetailPresenter. The presenter also controls
 * whether the bill-list entry is shown, through setBillListVisible. init binds the views, then
 * builds the presenter with the bound container and registers it with the base activity. The
 * lifecycle overrides only wrap the base calls in page tracing, and start opens the screen from
 * any Context.
 */
package com.cytavel.userbundle.business.wallet.persondetail;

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
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.wallet.persondetail.presenter.PersonDetailPresenter;
import com.cytavel.userbundle.business.wallet.persondetail.presenter.PersonDetailPresenterImpl;
import com.umeng.pagesdk.PageManger;

public class PersonDetailActivity extends BaseBackActivity implements PersonDetailPresenter.PersonDetailView {


    /**
     * The binding class fills this in when init calls ButterKnife.bind and nulls it again in
     * unbind, so it is only usable between those points.
     */
    @BindView(R.id.detail_container_ll)
    protected LinearLayout parentView;
    /**
     * Serves both as a field and as the click target for onBillList.
     */
    @BindView(R.id.bil_list_tv)
    protected TextView billListTV;

    /**
     * Created in init and cleared in onDestroy; every click handler dereferences it, so clicks
     * must arrive between those two points.
     */
    private PersonDetailPresenter presenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setBillListVisible(Boolean billListVisible) {
        // GONE rather than INVISIBLE, so a hidden bill entry also gives up its space in the
        // container.
        billListTV.setVisibility(billListVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getContentView() {
        // Every id the binding class looks up must exist in this layout, or binding fails.
        return R.layout.user_activity_person_detail;
    }

    @Override
    protected void init() {
        super.init();
        // Binding must come before the presenter is built, because parentView is passed to it and
        // would still be null otherwise.
        setUnbinder(ButterKnife.bind(this));
        presenter = new PersonDetailPresenterImpl(this, this, parentView);
        setPresenter(presenter);
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    @OnClick(R.id.bil_list_tv)
    public void onBillList() {
        // The click handlers only delegate, so what each entry opens is decided entirely by the
        // presenter.
        presenter.openBillList();

    }

    @OnClick(R.id.detail_ride_card_tv)
    public void onHelloCardDetailClick() {
        presenter.openRideCardDetail();
    }

    @OnClick(R.id.detail_pay_tv)
    public void onPayDetail() {
        presenter.openPayDetail();
    }

    @OnClick(R.id.detail_redpacket_tv)
    public void onRedPacketDetail() {
        presenter.openRedPacketDetail();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Launch and page performance tracing around the lifecycle call
        LaunchManager.onTracePage(this, "page_onCreate", true);
        // The begin and end markers bracket super.onCreate, so the traced span covers just the
        // base class's onCreate work.
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(bundle);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only after the base teardown has run, so that teardown still sees the presenter.
        presenter = null;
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
        // This launch mark comes after the page-end marker and is the only one here passed false.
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
