package com.cytavel.ui.view.extension

import android.view.View

/** Lets the view take taps again. */
fun View.enable() {
    isEnabled = true
}

/** Stops the view taking taps. */
fun View.disable() {
    isEnabled = false
}
