package com.cytavel.ext.ui.view

import android.view.View

fun View.hidden() {
    visibility = View.GONE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** Shown when true, gone when false. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

@JvmName("showView")
fun show(view: View?) {
    view?.visibility = View.VISIBLE
}

@JvmName("hideView")
fun hide(view: View?) {
    view?.visibility = View.GONE
}

/** Shown when true, gone when false. */
@JvmName("setViewVisible")
fun setVisible(view: View?, visible: Boolean) {
    view?.visibility = if (visible) View.VISIBLE else View.GONE
}
