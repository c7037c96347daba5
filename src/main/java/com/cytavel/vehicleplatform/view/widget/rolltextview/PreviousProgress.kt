/*
 * Same fields as NextProgress, plus a character and a width that default to zero.
 */
package com.cytavel.vehicleplatform.view.widget.rolltextview

data class PreviousProgress(
    val currentIndex: Int, val offsetPercentage: Double, val progress: Double,
    val currentChar: Char = 0.toChar(), val currentWidth: Float = 0.toFloat()
)
