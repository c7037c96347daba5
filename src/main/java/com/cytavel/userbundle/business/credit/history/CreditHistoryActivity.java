/*
 * Shows a paged list of credit history records in a RecyclerView inside a SmartRefreshLayout, with
 * the presenter driving the screen through the view callbacks this activity implements. init binds
 * the views, creates the presenter, sets up the adapter with its empty view, starts the first load
 * and wires load-more and error-reload. The presenter then calls showCreditHistory to replace the
 * list, appendCreditHistory to add a page, and finishLoadMore to stop the footer spinner. It also
 * calls setFooterVisible and setErrorLayoutVisible to toggle the extra views. Each lifecycle
 * override sends page-trace calls, with the begin and end calls placed around the super call.
 */
package com.cytavel.userbundle.business.credit.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.atlas.utils.RapidClickGuard;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.credit.history.adapter.CreditHistoryAdapter;
import com.cytavel.userbundle.business.credit.history.presenter.CreditHistoryPresenter;
import com.cytavel.userbundle.business.credit.history.presenter.CreditHistoryPresenterImpl;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCredit;
import com.cytavel.userbundle.business.credit.view.CreditFooterView;
import com.cytavel.userbundle.business.credit.view.CreditHeadView;
import com.cytavel.userbundle.business.unreadmessage.CustomLayoutManager;
import com.cytavel.userbundle.business.unreadmessage.view.EmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.umeng.pagesdk.PageManger;

import java.util.List;

/**
 * The presenter is built with this activity as both its context and its view, so every callback
 * below runs on this instance.
 */
public class CreditHistoryActivity extends BaseBackActivity implements CreditHistoryPresenter.CreditHistoryView {

    /**
     * These fields stay null until ButterKnife.bind runs in init, so no method that touches them
     * may run before init.
     */
    @BindView(17017)
    RecyclerView recycler;
    @BindView(17045)
    SmartRefreshLayout refreshLayout;
    @BindView(13440)
    TextView errorReload;
    @BindView(13438)
    RelativeLayout relativeLayout;
    @BindView(18946)
    TextView tvNotice;

    /**
     * Held here as the concrete interface type and also handed to setPresenter, so both this class
     * and the base class reference the same presenter.
     */
    private CreditHistoryPresenter presenter;
    private CreditHistoryAdapter adapter;
    private CreditHeadView headView;
    private CreditFooterView footerView;

    /**
     * No extras are attached, so every launch shows the same history list.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CreditHistoryActivity.class));
    }

    @Override
    public void finishLoadMore() {
        // Ends the spinner that the load-more listener in init started, whether the page load
        // succeeded or not.
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showCreditHistory(List<NewCredit> list) {
        // Replaces all current rows; the raw cast lets the typed list pass to the adapter's
        // setNewData.
        adapter.setNewData((List) list);
        // The head view is created once and reused, so later full loads such as an error reload
        // re-attach the same view instead of adding a new one.
        if (headView == null) {
            headView = new CreditHeadView(this);
        }
        adapter.setHeaderView(headView);
    }

    @Override
    public void setErrorLayoutVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden error layout takes no space in the layout.
        int flag = visible ? View.VISIBLE : View.GONE;
        relativeLayout.setVisibility(flag);
    }

    @Override
    public void appendCreditHistory(List<NewCredit> list) {
        // Adds rows after the existing ones without resetting the list, unlike showCreditHistory.
        adapter.addData(list);
    }

    @Override
    public void setFooterVisible(boolean visible) {
        if (visible) {
            // Created once on first use; hiding removes every footer from the adapter, and showing
            // again re-attaches the same instance.
            if (footerView == null) {
                footerView = new CreditFooterView(this);
            }
            adapter.setFooterView(footerView);
        } else {
            adapter.removeAllFooterView();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_credit_history;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        // Order matters: views must be bound before the adapter and the refresh layout are set up,
        // and the presenter must exist before loadCreditHistory is called.
        super.init();
        setUnbinder(ButterKnife.bind(this));
        setPresenter(presenter = new CreditHistoryPresenterImpl(this, this));

        adapter = new CreditHistoryAdapter();
        EmptyView emptyView = new EmptyView(this);
        emptyView.setTvNotice(getResources().getString(R.string.credit_empty));
        adapter.setEmptyView(emptyView);
        // With false here, the header is not shown alongside the empty view when the list has no
        // data.
        adapter.setHeaderAndEmpty(false);
        CustomLayoutManager layoutManager = new CustomLayoutManager(this);
        layoutManager.setSpeedRatio(0.85);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);

        presenter.loadCreditHistory();

        // A drag of half the header or footer height is enough to trigger a load.
        refreshLayout.setHeaderTriggerRate(0.5f);
        refreshLayout.setFooterTriggerRate(0.5f);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh is off, so only the load-more footer at the bottom starts a request;
        // over-scroll drag keeps the elastic pull at the edges.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Fetching the next page is left to the presenter; finishLoadMore is the hook it
                // uses to end this gesture.
                presenter.loadMoreCreditHistory();
            }
        });
        //点击重新加载
        errorReload.setOnClickListener(new View.OnClickListener() {
            // One guard per listener instance, so taps that come too fast after the last accepted
            // one are dropped and do not start a second reload.
            private final RapidClickGuard guard = new RapidClickGuard();

            @Override
            public void onClick(View v) {
                if (!guard.canClick()) {
                    return;
                }
                // Runs the same call as the first load in init, so a reload starts from the
                // beginning of the list.
                presenter.loadCreditHistory();
            }
        });
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The begin and end trace calls are placed around super.onCreate, so the recorded span
        // covers the base class's creation work.
        LaunchManager.onTracePage(this,"page_onCreate",true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    protected void onDestroy() {
        // After the base class tears down, the references to the adapter and the views are dropped
        // so this instance no longer holds them.
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }

        if (footerView != null) {
            footerView = null;
        }

        if (headView != null) {
            headView = null;
        }

        if (refreshLayout != null) {
            refreshLayout = null;
        }
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this,"page_onStart",true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this,"page_onStop",true);
        super.onStop();
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        // The launch trace is sent last, after the page trace has ended.
        LaunchManager.onTracePage(this,"page_onResume",false);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this,"page_onReStart",true);
        super.onRestart();
    }
}
