// Stand-in for the banner library (its copy under this package), not served by a registry.
package com.cytavel.magiccube.widget.banner.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/** Fades the pages beside the selected one: alpha from 1 in the middle to [alphaValue] one page away. */
class AlphaPageTransformer(private var alphaValue: Float) : ViewPager2.PageTransformer {

    fun setAlphaValue(alpha: Float) {
        alphaValue = alpha
    }

    override fun transformPage(page: View, position: Float) {
        val distance = abs(position).coerceAtMost(1f)
        page.alpha = 1f - (1f - alphaValue) * distance
    }
}
