package com.cytavel.hb.web.view

import android.view.View

const val TEXT = ""

private fun View.dp2px(value: Int): Int {
    return (value * context.resources.displayMetrics.density + 0.5f).toInt()
}
