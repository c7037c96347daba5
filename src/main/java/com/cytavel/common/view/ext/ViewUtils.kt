package com.cytavel.common.view.ext

import android.view.View
import androidx.annotation.StringRes

fun View.getString(@StringRes id: Int): String = context.getString(id)

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.showVisible() {
    visibility = View.VISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * View helpers: visibility and resources.
 */
object ViewUtils {
    @JvmStatic
    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    /** Shown when true, gone when false. */
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }
}
