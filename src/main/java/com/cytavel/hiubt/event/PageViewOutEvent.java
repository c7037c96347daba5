/*
 * Mirrors PageViewEvent with the event ID "pageviewOut": pageId is stored as a detail property
 * after categoryId and also kept in a field for getPageID.
 */
package com.cytavel.hiubt.event;

public class PageViewOutEvent extends BaseUbtEvent {

    private String pageID;

    public PageViewOutEvent(String categoryID, String pageID) {
        super("pageviewOut", categoryID);
        putProperty("pageId", pageID);
        this.pageID = pageID;
    }

    public PageViewOutEvent(String categoryID, String pageID, String extraType) {
        super("pageviewOut", categoryID, extraType);
        putProperty("pageId", pageID);
        this.pageID = pageID;
    }

    /**
     * Overrides the base getter, so setEventID never changes the reported ID.
     */
    @Override
    public String getEventID() {
        return "pageviewOut";
    }

    public String getPageID() {
        return pageID;
    }
}
