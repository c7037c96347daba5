/*
 * Shows the user's messages in a pull-to-refresh list that the presenter fills batch by batch.
 * init wires the item click, creates the presenter, requests the first batch and only then
 * attaches the pull listener. The presenter answers through showMessages, setEmptyVisible,
 * showNoMoreData and showError. The first and last of these end the current pull.
 */
package com.cytavel.advertbundle.business.messagelist;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cytavel.advertbundle.business.messagelist.adapter.MineMessageAdapter;
import com.cytavel.advertbundle.business.messagelist.presenter.MineMessageContract;
import com.cytavel.advertbundle.business.messagelist.presenter.MineMessagePresenter;
import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessage;
import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.rentcar.R;

import java.util.ArrayList;

public class MineMessageActivity extends BaseBackActivity implements MineMessageContract.MineMessageView {
    private TextView emptyView;
    private PullListView listView;
    private MineMessageAdapter adapter;
    private MineMessageContract presenter;
    /**
     * Every pull asks the presenter for messages again, and the results arrive through
     * showMessages, which appends them.
     */
    private PullListView.OnPullToRefreshListener refreshListener = new PullListView.OnPullToRefreshListener() {
        @Override
        public void onPull() {
            presenter.loadMessages();
        }

        @Override
        public void onRefreshEnabled(boolean enabled) {

        }
    };

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public void showMessages(ArrayList<MineMessage> messages) {
        // The first batch creates the adapter. Later batches go through addSource, so each pull
        // adds to the list instead of replacing it.
        if (adapter == null) {
            adapter = new MineMessageAdapter(this, messages);
            listView.setAdapter(adapter);
        } else {
            adapter.addSource(messages);
            adapter.notifyDataSetChanged();
        }
        // Ends the pull indicator after every batch, including the first one.
        listView.onPullFinish();
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNoMoreData() {
        listView.onPullNoMoreData();
    }


    @Override
    protected int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.ad_activity_mine_message;
    }


    @Override
    protected void init() {
        super.init();
        emptyView = findViewById(R.id.message_empty_tv);
        listView = findViewById(R.id.mine_message_lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private final ClickThrottle clickGuard = new ClickThrottle();

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The throttle lives as long as this listener, and taps it rejects are dropped.
                if (!clickGuard.isNotDoubleTap()) {
                    return;
                }

                MineMessage mineMessage = (MineMessage) adapter.getItem(position);
                if (mineMessage != null) {
                    // Only messages marked clickable that also have a non-empty url are opened.
                    // Other messages ignore taps.
                    if (mineMessage.getCanClick() && !TextUtils.isEmpty(mineMessage.getUrl())) {
                        presenter.openMessage(mineMessage);
                    }
                }
            }
        });
        presenter = new MineMessagePresenter(this, this);
        setPresenter(presenter);
        // The first load is requested before the pull listener is attached.
        presenter.loadMessages();
        listView.setOnPullToRefreshListener(refreshListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (adapter != null) {
            // The adapter is still null if no batch has arrived yet.
            adapter.releaseMemory();
        }
    }

    @Override
    public void showError(String message) {
        super.showError(message);
        // A failed load also ends the pull, so the list does not stay in its refreshing state.
        listView.onPullFinish();
    }
}
