/*
 * Sizes the ViewPager's height to its pages. When a page settles, the pager takes that page's
 * height; during a swipe, it takes a blend of the current and next heights. Heights come from
 * measuring each page view without limits and are cached per position in a SparseArray. The
 * constructor registers this listener on the adapter so that updateViews can clear the cache.
 */
package com.cytavel.library.lego.helper.grid.adapter

import android.util.SparseArray
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

class GridViewPagerListener(
    private val viewPager: ViewPager?,
    private val pagerAdapter: GridViewPagerAdapter?,
    private val vgContent: ViewGroup?,
    private val vgBackground: ViewGroup?
) : ViewPager.OnPageChangeListener {

    /**
     * Position of the last page seen at zero offset, used by applySettledHeight.
     */
    private var settledPage: Int = 0
    private var lastOffset: Float = 0F
    private var pageHeights = SparseArray<Int>()
    private var targetPage: Int = -1

    init {
        pagerAdapter?.listener = this
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // A zero offset means the pager rests exactly on a page.
        if (positionOffset == 0F) {
            targetPage = -1
            settledPage = position
            applySettledHeight()
        } else {
            val pageCount = pagerAdapter?.count ?: 0
            // On the last page there is no next page, so the target equals position and no
            // blending happens.
            val targetPosition = if (position < pageCount - 1) position + 1 else position
            if (targetPosition > position) {
                applyHeightTransition(position, targetPosition, positionOffset)
            }
        }
        lastOffset = positionOffset
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageSelected(position: Int) {

    }

    fun applySettledHeight() {
        val settledHeight = getPageHeight(settledPage)
        if (settledHeight <= 0) return
        viewPager?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, settledHeight)
    }

    fun clearHeightCache() {
        pageHeights.clear()
    }

    private fun getPageHeight(position: Int): Int {
        if (position < 0) return 0
        // A missing entry reads as 0, and 0 never counts as cached, so a zero-height page is
        // measured again on each call.
        val cachedHeight = pageHeights[position, 0]
        if (cachedHeight > 0) return cachedHeight
        return measurePageHeight(position)
    }

    private fun measurePageHeight(position: Int): Int {
        if (position < 0) return 0
        val size = pagerAdapter?.count ?: 0
        if (size <= 0 || position > size - 1) return 0
        val targetChild = pagerAdapter?.views?.get(position)
        // Passing 0 for both specs means UNSPECIFIED, so the page reports its full content height.
        targetChild?.measure(0, 0)
        val measuredHeight = targetChild?.measuredHeight
        pageHeights.put(position, measuredHeight)
        return measuredHeight ?: 0
    }

    // Interpolates the pager height between the two pages while swiping
    private fun applyHeightTransition(position: Int, nextPosition: Int, positionOffset: Float) {
        // Skips the blend while either height is unknown or zero, or while both heights match.
        if (position < 0 || nextPosition < 0) return
        val currentHeight = getPageHeight(position)
        if (currentHeight <= 0) return
        val nextHeight = getPageHeight(nextPosition)
        if (nextHeight <= 0) return
        val deltaHeight = nextHeight - currentHeight
        if (deltaHeight == 0) return
        // Linear blend: current 200, next 300 and offset 0.25 give 225.
        val currentHeightF = currentHeight + deltaHeight * positionOffset
        if (currentHeightF <= 0) return
        viewPager?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, currentHeightF.toInt())
    }
}
