package com.cytavel.middleware.tablibrary.tabconfig;

import com.cytavel.middleware.tablibrary.manager.data.TabItemData;

/**
 * One bottom tab as a module registers it: its position (index), tag, name and type, and the two
 * looks it takes, checked (selected) and unchecked. The tab's callback hands the look on as a tab
 * changes state: uncheckedTab is the look a tab takes when it leaves the unchecked state (the
 * checked one), checkedTab the look when it leaves the checked state (the unchecked one).
 */
public class TabRegisterData {

    private int index;
    private String tag;
    private String tabName;
    private String tabType;
    private TabInfoDraft checked = new TabInfoDraft();
    private TabInfoDraft unchecked = new TabInfoDraft();

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** The name given, else the tab's title (the checked look's label). */
    public String getTabName() {
        if (tabName != null) {
            return tabName;
        }
        return checked != null ? checked.getCheckedPicUrl() : null;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    /** The type given, else the tag. */
    public String getTabType() {
        return tabType != null ? tabType : tag;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public TabInfoDraft getChecked() {
        return checked;
    }

    public void setChecked(TabInfoDraft checked) {
        this.checked = checked;
    }

    public TabInfoDraft getUnchecked() {
        return unchecked;
    }

    public void setUnchecked(TabInfoDraft unchecked) {
        this.unchecked = unchecked;
    }

    public TabInfoDraft getCheckedDraft() {
        return checked;
    }

    public TabInfoDraft getUncheckedDraft() {
        return unchecked;
    }

    /** The look taken when the tab leaves the checked state. */
    public TabInfoDraft getCheckedTab() {
        return unchecked;
    }

    /** The look taken when the tab leaves the unchecked state. */
    public TabInfoDraft getUncheckedTab() {
        return checked;
    }

    /** The checked look, as the tab config writes it. */
    public TabInfoDraft getTabInfo() {
        return checked;
    }

    public TabItemData getCheckedItem() {
        return checked != null ? new TabItemData(checked) : null;
    }

    public TabItemData getUncheckedItem() {
        return unchecked != null ? new TabItemData(unchecked) : null;
    }
}
