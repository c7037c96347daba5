package com.cytavel.extensions.view.click

import com.cytavel.common.ui.click.throttleClick

/**
 * Click helpers.
 */
object ViewUtils {
    /** Runs the action unless another throttled call ran within the last [intervalMillis]. */
    fun throttle(intervalMillis: Long, action: () -> Unit) = throttleClick(intervalMillis, action)
}
