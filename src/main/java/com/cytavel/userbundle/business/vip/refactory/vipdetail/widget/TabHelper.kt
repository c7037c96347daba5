package com.cytavel.userbundle.business.vip.refactory.vipdetail.widget

import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout

/** Tab layout helpers of the VIP detail page. */
object TabHelper {
    /** Narrows each tab to its text by a margin (dp) on both sides, so the indicator is the tab's width. */
    @JvmStatic
    fun setTabWidth(tabLayout: TabLayout, marginDp: Int) {
        val strip = tabLayout.getChildAt(0) as? ViewGroup ?: return
        val margin = (marginDp * tabLayout.resources.displayMetrics.density).toInt()
        for (i in 0 until strip.childCount) {
            val tab = strip.getChildAt(i)
            (tab.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.leftMargin = margin
                it.rightMargin = margin
                tab.layoutParams = it
            }
        }
    }
}
