package com.cytavel.common.ext.view

import android.view.View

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
}
