package com.cytavel.magiccube.widget.rollingtext

/** Where a column of a rolling text stands in its animation: the character shown, its offset and the overall progress. */
data class PreviousProgress(
    val currentIndex: Int,
    val offsetPercentage: Double,
    val progress: Double,
    val currentChar: Char = '\u0000',
    val currentWidth: Float = 0f
)
