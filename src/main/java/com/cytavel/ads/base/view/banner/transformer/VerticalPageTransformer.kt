/*
 * Turns horizontal ViewPager swipes into vertical motion: pages within one step of the current one
 * are shown, and the rest are hidden with alpha 0.
 */
package com.cytavel.ads.base.view.banner.transformer

import android.view.View
import androidx.viewpager.widget.ViewPager

class VerticalPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        if (position < -1) {
            view.alpha = 0f
        } else if (position <= 1) {
            view.alpha = 1f
            // Cancels the pager's sideways shift, while translationY slides the page by its offset
            // in page heights.
            view.translationX = view.width * -position
            val yPosition = position * view.height
            view.translationY = yPosition
        } else {
            view.alpha = 0f
        }
    }
}
