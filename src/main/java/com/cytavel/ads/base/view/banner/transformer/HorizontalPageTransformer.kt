/*
 * Scales ViewPager pages by their offset from the current page, so neighbours shrink toward
 * mMinScale as they slide away. transformPage picks one of three handlers by position. Each
 * handler sets the pivot to mid-height and writes one factor to both scaleX and scaleY. It then
 * moves pivotX toward the edge nearest the current page, so a shrunken page stays beside it.
 */
package com.cytavel.ads.base.view.banner.transformer

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * With the default mMinScale of 1.0 every factor works out to 1, so pages keep their full size.
 */
class HorizontalPageTransformer(private val mMinScale: Float = 1.0f) :
    ViewPager.PageTransformer {
    companion object {
        private const val DEFAULT_CENTER = 0.5f
    }

    override fun transformPage(
        view: View,
        position: Float
    ) {
        if (position <= 0f) { // (-Infinity, 0]
            handleLeftPage(view, position)
        } else if (position <= 1f) { // (0,1]
            handleRightPage(view, position)
        } else { // (1,+Infinity)
            handleInvisiblePage(view)
        }
    }

    /**
     * > 1f 右侧不可见的页面，缩到最小
     */
    private fun handleInvisiblePage(view: View) {
        val pageWidth = view.width
        val pageHeight = view.height
        view.pivotY = (pageHeight shr 1).toFloat()
        view.pivotX = (pageWidth shr 1).toFloat()
        view.scaleX = mMinScale
        view.scaleY = mMinScale
        // Pages beyond position 1 stay at mMinScale and pivot on their right edge.
        view.pivotX = pageWidth.toFloat()
    }

    private fun handleLeftPage(
        view: View,
        position: Float
    ) {
        val scaleFactor: Float
        val pageWidth = view.width
        val pageHeight = view.height
        view.pivotY = (pageHeight shr 1).toFloat()
        view.pivotX = (pageWidth shr 1).toFloat()
        // For position -0.5 and mMinScale 0.8: 0.2 × 0.5 + 0.8 = 0.9; at 0 the page is full size,
        // at -1 it reaches 0.8.
        scaleFactor = (1 - mMinScale) * (1 + position) + mMinScale
        view.scaleX = scaleFactor
        view.scaleY = scaleFactor
        // Moves from mid-width at position 0 to the right edge at -1; at -0.5 it is 0.75 × width.
        val newPivotX = pageWidth * (DEFAULT_CENTER + -position * DEFAULT_CENTER)
        view.pivotX = newPivotX
    }

    private fun handleRightPage(
        view: View,
        position: Float
    ) {
        val scaleFactor: Float
        val pageWidth = view.width
        val pageHeight = view.height
        view.pivotY = (pageHeight shr 1).toFloat()
        view.pivotX = (pageWidth shr 1).toFloat()
        scaleFactor = (1 - mMinScale) * (1 - position) + mMinScale
        view.scaleX = scaleFactor
        view.scaleY = scaleFactor
        // Mirror of the left case: mid-width at 0, left edge at 1, and 0.25 × width at 0.5.
        val newPivotX = pageWidth * ((1 - position) * DEFAULT_CENTER)
        view.pivotX = newPivotX
    }
}
