// Stand-in for com.mpaas.mriver.integration.view.menu.TinyMenuViewModel (mPaaS mini-program engine menu), which no registry serves: only the members the app calls.
package com.mpaas.mriver.integration.view.menu;

import com.alibaba.ariver.app.api.Page;

import java.util.ArrayList;
import java.util.List;

/** The menu's items for an app's page; an action picked is handed back here. */
public class TinyMenuViewModel {
    private final String appId;
    private final Page page;
    private final List<TinyMenuItemData> items = new ArrayList<>();
    private final List<TinyMenuItemData> invoked = new ArrayList<>();

    public TinyMenuViewModel(String appId, Page page, List<TinyMenuItemData> items) {
        this.appId = appId;
        this.page = page;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public String getAppId() {
        return appId;
    }

    public Page getPage() {
        return page;
    }

    public List<TinyMenuItemData> updateDisplayList() {
        return new ArrayList<>(items);
    }

    public void invokeAction(TinyMenuItemData item) {
        invoked.add(item);
    }

    public List<TinyMenuItemData> getInvokedActions() {
        return invoked;
    }
}
