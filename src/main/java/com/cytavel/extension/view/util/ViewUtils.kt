package com.cytavel.extension.view.util

import android.content.Context
import android.view.View
import androidx.annotation.StringRes

fun View.gone() {
    visibility = View.GONE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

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

    @JvmStatic
    fun getString(view: View, @StringRes id: Int): String = view.context.getString(id)

    @JvmStatic
    fun getString(context: Context, @StringRes id: Int): String = context.getString(id)

    /** Shown when true, gone when false. */
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
