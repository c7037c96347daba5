package com.cytavel.extensions.view.visibility

import android.view.View

/** Shown when true, gone when false. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
