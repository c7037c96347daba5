// Stand-in for the banner library (its copy under this package), not served by a registry.
package com.cytavel.magiccube.widget.banner.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/** Shrinks the pages beside the selected one: scale from 1 in the middle to [minScale] one page away. */
class ScaleInTransformer(private var minScale: Float) : ViewPager2.PageTransformer {

    fun setMinScale(scale: Float) {
        minScale = scale
    }

    override fun transformPage(page: View, position: Float) {
        val distance = abs(position).coerceAtMost(1f)
        val scale = 1f - (1f - minScale) * distance
        page.scaleX = scale
        page.scaleY = scale
    }
}
