package com.cytavel.ktx.view.ext

import android.view.View

fun View.hide() {
    visibility = View.GONE
}
