package com.cytavel.middleware.tablibrary.manager.data;

import com.cytavel.ads.dataservice.model.HBAdMetricsBean;
import com.cytavel.middleware.tablibrary.tabconfig.TabInfoDraft;

/**
 * One look of a tab under the tab config's names, written through to the tab's TabInfoDraft:
 * color is the draft's text colour (count), picUrl the picture or animation it loads (tabType),
 * suffix its file type (checkedSuffix), content the bubble text (uncheckedPicUrl); the other
 * fields keep their names.
 */
public class TabItemData {

    private final TabInfoDraft draft;

    public TabItemData(TabInfoDraft draft) {
        this.draft = draft;
    }

    public int getColor() {
        return draft.getCount();
    }

    public void setColor(int color) {
        draft.setCount(color);
    }

    public String getPicUrl() {
        return draft.getTabType();
    }

    public void setPicUrl(String picUrl) {
        draft.setTabType(picUrl);
    }

    public String getSuffix() {
        return draft.getCheckedSuffix();
    }

    public void setSuffix(String suffix) {
        draft.setCheckedSuffix(suffix);
    }

    public String getContent() {
        return draft.getUncheckedPicUrl();
    }

    public void setContent(String content) {
        draft.setUncheckedPicUrl(content);
    }

    public Integer getAlwaysShow() {
        return draft.getAlwaysShow();
    }

    public void setAlwaysShow(Integer alwaysShow) {
        draft.setAlwaysShow(alwaysShow);
    }

    public String getShowType() {
        return draft.getShowType();
    }

    public void setShowType(String showType) {
        draft.setShowType(showType);
    }

    public String getTabName() {
        return draft.getTabName();
    }

    public void setTabName(String tabName) {
        draft.setTabName(tabName);
    }

    public String getGuid() {
        return draft.getGuid();
    }

    public void setGuid(String guid) {
        draft.setGuid(guid);
    }

    public Long getEndTime() {
        return draft.getEndTime();
    }

    public void setEndTime(Long endTime) {
        draft.setEndTime(endTime);
    }

    public Boolean getShowMomentRedPoint() {
        return draft.getShowMomentRedPoint();
    }

    public void setShowMomentRedPoint(Boolean showMomentRedPoint) {
        draft.setShowMomentRedPoint(showMomentRedPoint);
    }

    public void setFromAds(boolean fromAds) {
        draft.setFromAds(fromAds);
    }

    public void setMetrics(HBAdMetricsBean metrics) {
        draft.setMetrics(metrics);
    }

    public void setCreativeId(String creativeId) {
        draft.setCreativeId(creativeId);
    }

    public void setSlotId(String slotId) {
        draft.setSlotId(slotId);
    }
}
