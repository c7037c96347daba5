/*
 * Supplies the hitch switch theme: two color strings, one color resource for both text and
 * selected state, and a selector plus a horizontal gradient background drawable.
 */
package com.cytavel.poi.business.commonaddr

import com.cytavel.rentcar.R

open class HitchSwitchTheme : SwitchTheme {
    /**
     * Holds two entries, unlike the default theme's one. getColors hands out this same array, not
     * a copy.
     */
    private var colors = arrayOf("#0099ff", "#00d8fe")

    override fun getSwitchDrawable(): Int {
        return R.drawable.poi_selector_switch_color_hitch
    }

    override fun getTextColor(): Int {
        return R.color.poi_color_0098fe
    }

    override fun getColors(): Array<String> {
        return colors
    }

    override fun getSelectedColor(): Int {
        return R.color.poi_color_0098fe
    }

    override fun getBackgroundDrawable(): Int {
        return R.drawable.poi_shape_radius_12_gradient_h_0099ff_00d8fe
    }
}
