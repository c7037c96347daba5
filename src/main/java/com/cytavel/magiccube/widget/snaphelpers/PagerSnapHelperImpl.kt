/*
 * Overrides snap-view lookup for a ViewPager2's pager snap helper: it reports no snap view while
 * the pager is fake dragging and otherwise uses the parent helper's choice.
 */
package com.cytavel.magiccube.widget.snaphelpers

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class PagerSnapHelperImpl(private val viewPager2: ViewPager2) : WKPagerSnapHelper() {
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        return when {
            viewPager2.isFakeDragging -> null
            else -> super.findSnapView(layoutManager)
        }
    }
}
