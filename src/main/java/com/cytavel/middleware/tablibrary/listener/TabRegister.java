package com.cytavel.middleware.tablibrary.listener;

import android.content.Context;

import com.cytavel.middleware.tablibrary.register.TabRegisterCallback;
import com.cytavel.middleware.tablibrary.tabconfig.TabInfoDraft;
import com.cytavel.middleware.tablibrary.tabconfig.TabRegisterData;

/**
 * A registered bottom tab: its data and the callback its module sets for its page.
 */
public class TabRegister {

    private TabRegisterData data;
    private TabRegisterCallback callback;

    public TabRegister(TabRegisterData data) {
        this.data = data;
    }

    public TabRegisterData getData() {
        return data;
    }

    public void setData(TabRegisterData data) {
        this.data = data;
    }

    public TabRegisterData getRegisterData() {
        return data;
    }

    public TabRegisterData getTabInfo() {
        return data;
    }

    public TabRegisterData getConfig() {
        return data;
    }

    public void setCallback(TabRegisterCallback callback) {
        this.callback = callback;
    }

    /**
     * The tab, unchecked until now, is selected: its page is shown in the container and the look
     * it takes is returned; null when its module keeps the current tab. Without a callback the
     * data's look is used.
     */
    public TabInfoDraft getUncheckedDraft(Context context, int containerId) {
        if (callback == null) {
            return data.getUncheckedTab();
        }
        return callback.onUnselected(context, containerId);
    }

    /** The tab, checked until now, gives way to another: the look it takes is returned. */
    public TabInfoDraft getCheckedDraft(Context context, int containerId) {
        if (callback == null) {
            return data.getCheckedTab();
        }
        return callback.onSelected(context, containerId);
    }
}
