package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks for its next page: when the user scrolls to its last row, onPull is called once;
 * the screen answers with onPullFinish (a page arrived, pull again later) or onPullNoMoreData (the
 * list is complete, no more pulls). Pulling is on unless setOpenPull(false).
 */
public class PullListView extends ListView {

    /** Told when the list wants its next page, and when pulling is switched on or off. */
    public interface OnPullToRefreshListener {
        void onPull();

        void onRefreshEnabled(boolean enabled);
    }

    private OnPullToRefreshListener listener;
    private boolean openPull = true;
    private boolean pulling;
    private boolean noMoreData;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    pull();
                }
            }
        });
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        this.listener = listener;
    }

    public void setOpenPull(boolean openPull) {
        this.openPull = openPull;
        if (listener != null) {
            listener.onRefreshEnabled(openPull && !noMoreData);
        }
    }

    private void pull() {
        if (!openPull || pulling || noMoreData || listener == null) {
            return;
        }
        pulling = true;
        listener.onPull();
    }

    /** The page asked for arrived (or failed): the list may pull again. */
    public void onPullFinish() {
        pulling = false;
    }

    /** The list holds every row: it pulls no more. */
    public void onPullNoMoreData() {
        pulling = false;
        noMoreData = true;
        if (listener != null) {
            listener.onRefreshEnabled(false);
        }
    }
}
