/*
 * Switch styling contract: drawable and color resource ids, plus raw color strings.
 */
package com.cytavel.poi.business.commonaddr

interface SwitchTheme {

    fun getSwitchDrawable(): Int

    fun getTextColor(): Int

    fun getColors(): Array<String>

    fun getSelectedColor(): Int

    fun getBackgroundDrawable(): Int
}
