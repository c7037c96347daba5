/*
 * Shows either all credit records or only bad-credit records in a ListView under a
 * SwipeRefreshLayout, and the choice comes from the "all" intent extra. init reads the flag, asks
 * the presenter for the list, and sets the title and empty-state text to match. The presenter
 * answers through showCreditList to replace the rows, appendCreditList to add rows,
 * setEmptyVisible and setLoadMoreVisible. Either data callback may create the adapter, so the
 * first one to arrive does so. More rows are requested by tapping a footer view. A swipe re-runs
 * the first load, and the scroll listener allows a swipe only while the first row is the first
 * visible one.
 */
package com.cytavel.userbundle.business.credit.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.atlas.utils.RapidClickGuard;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.credit.history.adapter.CreditListAdapter;
import com.cytavel.userbundle.business.credit.history.presenter.CreditListPresenter;
import com.cytavel.userbundle.business.credit.history.presenter.CreditListPresenterImpl;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;
import com.umeng.pagesdk.PageManger;

import java.util.List;

public class CreditListActivity extends BaseBackActivity implements CreditListPresenter.CreditListView {

    @BindView(13089)
    ListView listView;
    @BindView(13228)
    SwipeRefreshLayout refreshLayout;
    @BindView(13224)
    TextView emptyTxtView;

    private CreditListPresenter presenter;
    private CreditListAdapter adapter;
    private View footerView;

    /**
     * The flag is stored as the "all" extra: true lists every record, and false lists only
     * bad-credit records with their own title and empty text.
     */
    public static void start(Context context, boolean allCredit) {
        Intent intent = new Intent(context, CreditListActivity.class);
        intent.putExtra("all", allCredit);
        context.startActivity(intent);
    }

    @Override
    public void showCreditList(List<CreditItem> creditItemList) {
        // Stops the swipe spinner in case this result answers a refresh.
        refreshLayout.setRefreshing(false);
        // The adapter is created lazily by whichever data callback arrives first, so both
        // callbacks must handle the null case.
        if (adapter == null) {
            adapter = new CreditListAdapter(creditItemList);
            listView.setAdapter(adapter);
        } else {
            adapter.updateSource(creditItemList);
            // The ListView only redraws after this notification, so a new source without it would
            // leave stale rows on screen.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        // Exactly one of the empty text and the list is visible at a time.
        emptyTxtView.setVisibility(visible ? View.VISIBLE : View.GONE);
        listView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void appendCreditList(List<CreditItem> creditItemList) {
        refreshLayout.setRefreshing(false);
        if (adapter == null) {
            adapter = new CreditListAdapter(creditItemList);
            listView.setAdapter(adapter);
        } else {
            adapter.addSource(creditItemList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setLoadMoreVisible(boolean visible) {
        if (visible) {
            if (footerView == null) {
                // Inflated with no parent once and cached, so the click listener below is attached
                // only one time.
                footerView = LayoutInflater.from(this).inflate(R.layout.footer_load_more, null);
                footerView.setOnClickListener(new View.OnClickListener() {
                    private final RapidClickGuard guard = new RapidClickGuard();

                    @Override
                    public void onClick(View v) {
                        if (!guard.canClick()) {
                            return;
                        }
                        presenter.loadMoreCreditList();
                    }
                });
            }
            // The count check stops repeated calls from adding this footer twice; it is the only
            // footer this class adds.
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
        } else {
            if (footerView != null) {
                // Removing is skipped while no footer was ever created.
                listView.removeFooterView(footerView);
            }
        }
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        // Also stops the spinner here, so a failed refresh does not leave it running.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_credit_list;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();
        setUnbinder(ButterKnife.bind(this));
        setPresenter(presenter = new CreditListPresenterImpl(this, this));

        // Falls back to true when the extra is missing, so a launch without it shows the full
        // list.
        boolean all = getIntent().getBooleanExtra("all", true);
        presenter.loadCreditList(all);

        // Attached before the refresh listener, so the first scroll pass can already turn
        // swipe-to-refresh off or on.
        listView.setOnScrollListener(scrollListener);

        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);

        // The title and the empty text follow the same flag that chose which list to load.
        if (all) {
            setTitle(getString(R.string.title_my_credit));
            emptyTxtView.setText(R.string.info_credit_empty);
        } else {
            setTitle(getString(R.string.title_my_bad_credit));
            emptyTxtView.setText(R.string.info_bad_credit_empty);
        }
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this,"page_onCreate",true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    protected void onDestroy() {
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
        LaunchManager.onTracePage(this,"page_onResume",false);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this,"page_onReStart",true);
        super.onRestart();
    }

    /**
     * Re-reads the extra with the same default of true as init, so a refresh loads the same list
     * as the first load.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The spinner is stopped at once; the presenter is asked for a fresh first load of the
            // same list.
            refreshLayout.setRefreshing(false);
            presenter.loadCreditList(getIntent().getBooleanExtra("all", true));
        }
    };

    /**
     * Keeps swipe-to-refresh in step with the list position.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            //do nothing
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            // The first argument is the index of the first visible item: at 0 a downward swipe
            // refreshes, and at any other index, such as 3, refresh is disabled so the swipe
            // scrolls the list instead.
            refreshLayout.setEnabled(i == 0);
        }
    };
}
