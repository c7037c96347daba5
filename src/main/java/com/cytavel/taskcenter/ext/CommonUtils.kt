/*
 * Small null-tolerant helpers for string fallbacks and detaching views.
 */
package com.cytavel.taskcenter.ext

import android.view.View
import android.view.ViewGroup

fun String?.orDefault(default: String?): String {
    // Blank text such as "  " counts as missing, and a null default gives an empty string.
    return if (this.isNullOrBlank()) (default ?: "") else this
}

fun removeFromParent(view: View?) {
    val parent = view?.parent
    if (view != null && parent is ViewGroup) {
        parent.removeView(view)
    }
}
