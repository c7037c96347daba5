// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: only
// the members that the app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** A header or footer of a refresh layout, told how far it is pulled and what state it is in. */
public interface RefreshInternal {
    View getView();

    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Returns how long, in milliseconds, the finished state stays before it closes. */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
