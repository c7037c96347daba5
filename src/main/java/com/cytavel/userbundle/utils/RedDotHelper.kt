package com.cytavel.userbundle.utils

import android.view.View

/** Shows or hides a red dot (or tip) view. */
object RedDotHelper {
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun setVisible(view: View, visible: Boolean) = if (visible) show(view) else hide(view)
}
