/*
 * Vertical, non-reversed `LinearLayoutManager` whose `smoothScrollToPosition` starts a custom
 * scroller. That scroller brings the target item to the top of the list at a speed set by
 * `MILLISECONDS_PER_INCH`.
 */
package com.cytavel.poi.business.search.city.view

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * 本地搜索城市列表到使用的linearlayoutmanager
 */
class HLPHPOILinearLayoutManager(context: Context) : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {

    companion object {
        /**
         * Used as milliseconds per inch; dividing by `densityDpi` gives the time per pixel, e.g.
         * 10 / 480 ≈ 0.021 ms, so 1000 px takes about 21 ms.
         */
        private const val MILLISECONDS_PER_INCH = 10f
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = HLPHPOITopLinearSmoothScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    /**
     * 平滑滚动时将目标item对齐到顶部
     */
    private inner class HLPHPOITopLinearSmoothScroller(context: Context): LinearSmoothScroller(context) {

        override fun getVerticalSnapPreference(): Int {
            // `SNAP_TO_START` aligns the target item's top edge with the list's start, rather than
            // scrolling just until the item is visible.
            return LinearSmoothScroller.SNAP_TO_START;
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
        }

        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            // Delegates to the outer manager, so the scroll direction follows its orientation and
            // current layout.
            return this@HLPHPOILinearLayoutManager.computeScrollVectorForPosition(targetPosition);
        }
    }
}
