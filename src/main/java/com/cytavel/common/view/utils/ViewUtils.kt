package com.cytavel.common.view.utils

/**
 * Click helpers.
 */
object ViewUtils {
    /** Runs the action unless another throttled click ran within the last [intervalMillis]. */
    fun throttleClick(intervalMillis: Long = 500L, action: () -> Unit) =
        com.cytavel.common.ui.click.throttleClick(intervalMillis, action)
}
