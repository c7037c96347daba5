/*
 * Page view event that records its pageId both as a detail property after categoryId and as a
 * field returned by getPageId.
 */
package com.cytavel.hiubt.event;

/**
 * 页面浏览事件
 */
public class PageViewEvent extends BaseUbtEvent {
    private String pageId;

    public PageViewEvent(String categoryId, String pageId) {
        super("pageview", categoryId);
        putProperty("pageId", pageId);
        this.pageId = pageId;
    }

    public PageViewEvent(String categoryId, String pageId, String extraType) {
        super("pageview", categoryId, extraType);
        putProperty("pageId", pageId);
        this.pageId = pageId;
    }

    /**
     * Returns the constant even after setEventID, so this event's reported ID cannot be changed.
     */
    @Override
    public String getEventID() {
        return "pageview";
    }

    public String getPageId() {
        return pageId;
    }
}
