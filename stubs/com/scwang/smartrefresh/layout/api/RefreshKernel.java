// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: only
// the members that the app calls.
package com.scwang.smartrefresh.layout.api;

/** What a header or footer can ask of the layout that holds it. */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
