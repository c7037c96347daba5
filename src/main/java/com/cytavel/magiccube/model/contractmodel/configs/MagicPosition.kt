/*
 * Holds the two accepted position strings; check is true only for an exact, case-sensitive match,
 * so null gives false.
 */
package com.cytavel.magiccube.model.contractmodel.configs

object MagicPosition {
    const val RELATIVE = "relative"
    const val ABSOLUTE = "absolute"

    fun check(position: String?): Boolean {
        return position == RELATIVE || position == ABSOLUTE
    }
}
