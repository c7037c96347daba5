/*
 * Supplies the taxi switch theme: two color strings, one color resource for both text and selected
 * state, and a selector plus a horizontal gradient background drawable.
 */
package com.cytavel.poi.business.commonaddr

import com.cytavel.rentcar.R

open class TaxiSwitchTheme : SwitchTheme {
    /**
     * Holds two entries, unlike the default theme's one. getColors hands out this same array, not
     * a copy.
     */
    private var colors = arrayOf("#00c2cc", "#00d989")

    override fun getSwitchDrawable(): Int {
        return R.drawable.poi_selector_switch_color_taxi
    }

    override fun getTextColor(): Int {
        return R.color.poi_color_00a89d
    }

    override fun getColors(): Array<String> {
        return colors
    }

    override fun getSelectedColor(): Int {
        return R.color.poi_color_00a89d
    }

    override fun getBackgroundDrawable(): Int {
        return R.drawable.poi_shape_radius_12_gradient_h_00c2cc_00d989
    }
}
