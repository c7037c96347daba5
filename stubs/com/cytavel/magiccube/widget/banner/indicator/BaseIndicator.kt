// Stand-in for the banner library (its copy under this package), not served by a registry.
package com.cytavel.magiccube.widget.banner.indicator

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/** An indicator drawn as a row of marks, one a page, by its config; the selected mark differs. */
abstract class BaseIndicator(context: Context) : View(context), Indicator<BaseIndicator> {

    /** How the marks are drawn: sizes in pixels; a height of 0 or less fills the view's height. */
    class IndicatorConfig {
        var height = 0
        var normalColor = Color.GRAY
        var selectedColor = Color.WHITE
        var normalWidth = 0
        var selectedWidth = 0
        var indicatorSpace = 0
        var radius = 0
    }

    val indicatorConfig = IndicatorConfig()
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var pageCount = 0
        private set
    var currentPosition = 0
        private set

    override fun getIndicatorView(): BaseIndicator = this

    override fun onPageChanged(count: Int, currentPosition: Int) {
        pageCount = count
        this.currentPosition = currentPosition
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        currentPosition = position
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
