package com.cytavel.util.ext.view

import com.cytavel.common.ui.click.throttleClick
import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

/** Runs the action unless another throttled call ran within the last [intervalMillis]. */
fun throttle(intervalMillis: Long, action: () -> Unit) = throttleClick(intervalMillis, action)
