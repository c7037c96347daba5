// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: only
// the members that the app calls.
package com.scwang.smartrefresh.layout.api;

/** The view below the content that shows the pull-up load. */
public interface RefreshFooter extends RefreshInternal {
    /** Shows that there is no more to load; returns whether the footer shows it. */
    boolean setNoMoreData(boolean noMoreData);
}
