package com.cytavel.userbundle.business.ridehistory.service.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;

import java.util.ArrayList;

/** The ride history page: the services whose rides it lists, one tab each, and the tab chosen. */
public interface RideHistoryContract extends BasePresenter {

    interface RideHistoryView extends ErrorView {
        void selectTab(int type);

        void setTabItems(ArrayList<TabItem> tabItems);

        void setTabsVisible(boolean visible);
    }

    /** Asks the server for the tabs and shows them, the chosen one (at first the first) selected. */
    void loadTabs();

    void onTabChanged(int type);
}
