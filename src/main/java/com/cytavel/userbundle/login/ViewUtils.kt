/*
 * Visibility helpers: hide uses GONE, which removes the view from layout, and isVisible is true
 * only for VISIBLE.
 */
package com.cytavel.userbundle.login

import android.view.View

internal fun View.hide() {
    this.visibility = View.GONE
}


internal fun View.show() {
    this.visibility = View.VISIBLE
}


fun View.isVisible() = this.visibility == View.VISIBLE
