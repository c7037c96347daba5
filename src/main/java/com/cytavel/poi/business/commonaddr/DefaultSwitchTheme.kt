/*
 * Supplies the default switch theme: one color string, one color resource used for both text and
 * selected state, and its own selector and rounded background drawables.
 */
package com.cytavel.poi.business.commonaddr

import com.cytavel.rentcar.R

open class DefaultSwitchTheme : SwitchTheme {
    /**
     * getColors returns this array itself, so a caller that changes an element changes it for
     * later calls.
     */
    private var colors = arrayOf("#0088ff")

    override fun getSwitchDrawable(): Int {
        return R.drawable.poi_selector_switch_color_default
    }

    override fun getTextColor(): Int {
        return R.color.poi_color_0088ff
    }

    override fun getColors(): Array<String> {
        return colors
    }

    override fun getSelectedColor(): Int {
        return R.color.poi_color_0088ff
    }

    override fun getBackgroundDrawable(): Int {
        return R.drawable.poi_shape_radius_12_0088ff
    }
}
