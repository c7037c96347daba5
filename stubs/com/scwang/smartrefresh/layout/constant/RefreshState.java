// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: only
// the members that the app calls.
package com.scwang.smartrefresh.layout.constant;

/** The states of a refresh layout's pull-down refresh and pull-up load. */
public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    ReleaseToRefresh,
    ReleaseToLoad,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish;

    public boolean isOpening() {
        return this == Refreshing || this == Loading;
    }
}
