package com.cytavel.common.ext.view

import android.view.View
import com.cytavel.common.ui.click.throttleClick

/**
 * View helpers: visibility and resources.
 */
object ViewUtils {
    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    /** Runs the action unless another throttled call ran within the last half second. */
    @JvmStatic
    fun runThrottled(action: () -> Unit) = throttleClick(action = action)
}
