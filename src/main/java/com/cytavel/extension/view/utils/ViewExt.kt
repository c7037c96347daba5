package com.cytavel.extension.view.utils

import android.view.View

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.visiable() {
    visibility = View.VISIBLE
}
