/*
 * Shows the user's red packet history as a pull-to-load list. init binds the views, creates the
 * presenter, hooks up the pull listener and asks for the first page. The presenter answers through
 * the View2 callbacks showDetailList, showNoMoreData, showError and setEmptyState. Each delivered
 * page is appended to the adapter, and each callback that ends a request stops the list's pull
 * state. Tapping a row that has a fail reason opens a dialog, and the empty-state link leaves this
 * page for a scheme URI, while the onCreate to onStop overrides add page trace calls around or
 * before their super calls.
 */
package com.cytavel.userbundle.business.redpacket.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.rentcar.R;
import com.cytavel.rentcar.R2;
import com.cytavel.userbundle.business.redpacket.detail.presenter.RedPacketDetailContract;
import com.cytavel.userbundle.business.redpacket.detail.presenter.RedPacketDetailPresenter;
import com.cytavel.userbundle.business.redpacket.detail.adapter.RedPacketDetailAdapter;
import com.cytavel.userbundle.business.redpacket.detail.model.entity.RedPacketDetailInfo;
import com.cytavel.userbundle.business.scheme.constant.SchemeConstants;
import com.umeng.pagesdk.PageManger;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包明细页
 */
public class RedPacketDetailActivity extends BaseBackActivity implements RedPacketDetailContract.View2 {

    @BindView(R2.id.redpacket_detail_lv)
    PullListView detailListView;
    @BindView(R2.id.detail_empty_llt)
    LinearLayout emptyLltView;

    private RedPacketDetailContract presenter;
    private RedPacketDetailAdapter adapter;

    /**
     * Each pull asks the presenter for the next page. The reply arrives through showDetailList,
     * showNoMoreData or showError, and each of them ends the pull. Changes to whether refresh is
     * enabled are ignored.
     */
    private PullListView.OnPullToRefreshListener refreshListener = new PullListView.OnPullToRefreshListener() {
        @Override
        public void onPull() {
            presenter.loadDetailList();
        }

        @Override
        public void onRefreshEnabled(boolean enabled) {
        }
    };

    /**
     * Launches the page with no extras, so every launch starts from the empty list that init
     * builds.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RedPacketDetailActivity.class);
        context.startActivity(intent);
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
    protected int getContentView() {
        return R.layout.user_activity_redpacket_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        // The begin and end markers bracket super.onCreate, so only the base class's own work
        // falls inside the traced span.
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
        //诊断代码
        LaunchManager.onTracePage(this, "page_onReStart", true);

        super.onRestart();
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        //诊断代码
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
        //诊断代码
        LaunchManager.onTracePage(this, "page_onStop", true);

        super.onStop();
    }

    /**
     * 销毁时释放 presenter 引用
     */
    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }

    @Override
    protected void init() {
        super.init();
        // Binding has to come first, because the lines below read detailListView, which this call
        // fills.
        setUnbinder(ButterKnife.bind(this));
        // The activity passes itself twice: once as the context and once as the View2 that
        // receives results.
        presenter = new RedPacketDetailPresenter(this, this);
        setPresenter(presenter);
        detailListView.setOnPullToRefreshListener(refreshListener);
        // The first page is requested right away, without waiting for a pull.
        presenter.loadDetailList();
        topBar.setBottomSplit(false);
        // The adapter starts with an empty list, and showDetailList appends each delivered page to
        // it through addSource.
        adapter = new RedPacketDetailAdapter(this, new ArrayList<RedPacketDetailInfo>());
        adapter.setClickListener(new RedPacketDetailAdapter.OnReasonClickListener() {
            @Override
            public void onReasonClick(RedPacketDetailInfo info) {
                // The adapter wires a row click only when a fail reason exists and the award
                // status is 2. This check keeps the dialog from opening with empty text.
                if(!TextUtils.isEmpty(info.getFailReason())){
                    new RedPacketFailDialog(RedPacketDetailActivity.this, info.getFailReason(), info.getRuleUrl()).show();
                }
            }
        });
        detailListView.setAdapter(adapter);
    }

    @Override
    public void showError(String message) {
        super.showError(message);
        // Ends the pending pull so the list stops waiting on the failed request.
        detailListView.onPullFinish();
    }

    @Override
    public void showNoMoreData() {
        // Only marks the list as having no further pages; no rows are added.
        detailListView.onPullNoMoreData();
    }

    @Override
    public void showDetailList(List<RedPacketDetailInfo> list) {

        // A null list adds nothing, but the pull is still finished below. A non-null page is
        // appended rather than swapped in, so two pages of 10 rows leave 20 rows.
        if (list != null) {
            adapter.addSource(list);
            adapter.notifyDataSetChanged();
        }
        detailListView.onPullFinish();
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        // 空态
        detailListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        // The two views are toggled opposite each other, so exactly one of the list and the empty
        // layout is visible.
        emptyLltView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @OnClick(R2.id.detail_empty_tv)
    public void onDetailClick(){
        try {
            // If no activity handles this URI, startActivity throws, the exception is printed, and
            // finish is skipped, so the page stays open.
            Uri uri = Uri.parse(SchemeConstants.RED_PACKET_EMPTY_LINK);
            Intent detailIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(detailIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
