// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: only
// the members that the app calls.
package com.scwang.smartrefresh.layout.api;

/** The view above the content that shows the pull-down refresh. */
public interface RefreshHeader extends RefreshInternal {
}
