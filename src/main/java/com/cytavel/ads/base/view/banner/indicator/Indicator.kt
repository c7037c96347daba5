package com.cytavel.ads.base.view.banner.indicator

import android.view.View
import android.view.ViewGroup

/** A banner's page indicator: its view, where it goes in the banner's parent, and page events. */
interface Indicator {
    val view: View?

    val params: ViewGroup.LayoutParams?

    fun initIndicatorCount(pagerCount: Int)

    fun onPageScrolled(position: Int, positionOffset: Float)

    fun onPageSelected(position: Int)
}
