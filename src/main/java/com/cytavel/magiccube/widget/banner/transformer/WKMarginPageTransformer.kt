/*
 * Shifts each ViewPager2 page along the pager's axis, moving it by pageSpacing scaled by its
 * position. When looping is off and alignEndSide is true, the last two pages get a different
 * offset built from tailEdgeWidth. transformPage finds the owning pager through the page's parents
 * and clamps position to [-1, 1]. It then chooses an offset and writes it to translationX or
 * translationY, depending on the pager's orientation.
 */
package com.cytavel.magiccube.widget.banner.transformer

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class WKMarginPageTransformer(
        /**
         * 每个item的间隔 单位：px
         */
        var pageSpacing: Float,
        /**
         * 头布局宽度 单位：px
         */
        var headEdgeWidth: Float,
        /**
         * 尾布局宽度 单位：px
         */
        var tailEdgeWidth: Float,
        /**
         * 无限循环
         */
        var isInfiniteLoop: Boolean,
        /**
         * 对其结束边
         */
        var alignEndSide: Boolean?
) :
        ViewPager2.PageTransformer {

    /**
     * Returns the pager only when the page sits in a RecyclerView whose parent is a ViewPager2,
     * which is how ViewPager2 lays out its pages. With any other nesting this returns null and
     * transformPage does nothing.
     */
    private fun requireViewPager(page: View): ViewPager2? {
        val parent = page.parent
        val parentParent = parent.parent

        if (parent is RecyclerView && parentParent is ViewPager2) {
            return parentParent
        }
        return null
    }

    override fun transformPage(page: View, position: Float) {
        val viewPager = requireViewPager(page) ?: return
        var mPosition = position
        // Clamping holds pages more than one step away at the full offset of plus or minus
        // pageSpacing, so the offset never grows past it.
        if (mPosition <= -1.0f) {
            mPosition = -1.0f
        } else if (mPosition >= 1.0f) {
            mPosition = 1.0f
        }
        // For example, a pageSpacing of 20 and a position of 0.5 give an offset of 10.
        val realOffset = pageSpacing * mPosition
        var finalOffset = realOffset
        // Any exception in the end-alignment step leaves finalOffset at this plain spacing offset.
        try {
            val itemCount = viewPager.adapter?.itemCount ?: 0
            // End alignment needs both a last and a second-to-last item. With fewer items the
            // plain offset is used.
            if (itemCount >= 2) {
                if (!isInfiniteLoop && alignEndSide == true) {
                    // The pager's first child is its inner RecyclerView, which is used to find
                    // this page's adapter position.
                    val firstChild = viewPager.getChildAt(0)
                    val childRecyclerView = firstChild as? RecyclerView
                    val childAdapterPosition =
                            childRecyclerView?.getChildAdapterPosition(page)
                    if (childAdapterPosition != null && childAdapterPosition == itemCount - 1) { // 最后一个item
                        if (mPosition >= 0) {
                            // This blends from tailEdgeWidth at position 0 to pageSpacing at
                            // position 1. With tailEdgeWidth 40 and pageSpacing 20, position 0.25
                            // gives 5 + 30 = 35.
                            finalOffset = pageSpacing * mPosition + tailEdgeWidth * (1 - mPosition)
                        }
                    } else if (childAdapterPosition != null && childAdapterPosition == itemCount - 2) { // 倒数第二个item
                        if (mPosition <= 0) {
                            // At position -1 the offset is tailEdgeWidth minus pageSpacing, for
                            // example 40 - 20 = 20, and it falls to 0 at position 0. Positive
                            // positions keep the plain offset.
                            finalOffset = (tailEdgeWidth - pageSpacing) * (-mPosition)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
        }
        if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            page.translationX = finalOffset
        } else {
            page.translationY = finalOffset
        }
    }

}
