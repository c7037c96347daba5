/*
 * Immutable holder pairing an index with offset percentage and progress values.
 */
package com.cytavel.vehicleplatform.view.widget.rolltextview

data class NextProgress(val currentIndex: Int, val offsetPercentage: Double, val progress: Double)
