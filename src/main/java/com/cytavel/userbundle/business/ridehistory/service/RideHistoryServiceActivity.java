/*
 * Ride history screen with a row of switchable tabs whose data and selection come from
 * RideHistoryPresenter. onCreate binds the tab group, creates the presenter with this activity as
 * its view, registers for tab switches and asks the presenter to load tabs. The presenter then
 * drives the screen through selectTab, setTabItems and setTabsVisible, while user switches go back
 * to it as onTabChanged with the tab's type. The lifecycle methods put start and end trace marks
 * around the base calls for page timing.
 */
package com.cytavel.userbundle.business.ridehistory.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.swh.SwitchBtnGroup;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.ridehistory.service.presenter.RideHistoryContract;
import com.cytavel.userbundle.business.ridehistory.service.presenter.RideHistoryPresenter;
import com.umeng.pagesdk.PageManger;

import java.util.ArrayList;
import java.util.Iterator;

public class RideHistoryServiceActivity extends BaseBackActivity implements SwitchBtnGroup.OnSwitchChangedListener, RideHistoryContract.RideHistoryView {
    @BindView(R.id.ride_history_service_sbg)
    SwitchBtnGroup serviceSbGroup;
    /**
     * Held as the contract type; set in onCreate and nulled in onDestroy, so it can be used only
     * between those two calls.
     */
    private RideHistoryContract presenter;

    public static void start(Context context){
        context.startActivity(new Intent(context, RideHistoryServiceActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_ride_history_service;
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
        // Binding runs after super.onCreate, because the binder looks up the tab group in the
        // window's decor view.
        setUnbinder(ButterKnife.bind(this));

        // The presenter is assigned before the switch listener is registered and before loadTabs,
        // because onSwitchChanged dereferences it.
        setPresenter(presenter = new RideHistoryPresenter(this, this));
        serviceSbGroup.setOnSwitchChangedListener(this);
        presenter.loadTabs();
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
    protected void onRestart() {
        LaunchManager.onTracePage(this,"page_onReStart",true);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this,"page_onResume",false);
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
    public void onSwitchChanged(int i, TabItem tabItem) {
        // Forwards the tab's type, not its position i, so the presenter does not depend on tab
        // order.
        presenter.onTabChanged(tabItem.getType());
    }

    /**
     * Removes only the first tab of the given type; the loop stops right after the direct list
     * removal, because calling next on this iterator after it would throw
     * ConcurrentModificationException.
     */
    private void removeTabOfType(ArrayList<TabItem> dataList, int type) {
        Iterator<TabItem> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            TabItem tabItem = iterator.next();
            if (tabItem.getType() == type) {
                dataList.remove(tabItem);
                break;
            }
        }
    }

    @Override
    public void selectTab(int i) {
        // The number is handed on as a tab type for the group to locate, not used as a position.
        serviceSbGroup.setSelectIndexForType(i);
    }

    @Override
    public void setTabItems(ArrayList<TabItem> arrayList) {
        serviceSbGroup.setDataSource(arrayList);
    }

    @Override
    public void setTabsVisible(boolean visible) {
        // GONE rather than INVISIBLE, so hidden tabs take no layout space.
        serviceSbGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
