package com.cytavel.ui.util

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

private fun View.dp(value: Int): Int = Math.round(value * resources.displayMetrics.density)

/** Lets touches up to dp around the view reach it, through its parent's touch delegate. */
fun View.expandTouchArea(dp: Int) {
  val parent = parent as? View ?: return
  parent.post {
    val area = Rect()
    getHitRect(area)
    val extra = dp(dp)
    area.inset(-extra, -extra)
    parent.touchDelegate = TouchDelegate(area, this)
  }
}

/** Gives the view dp of padding on its left and right, keeping its top and bottom padding. */
fun View.setRoundRectPaddingWidth(dp: Int) {
  setPadding(dp(dp), paddingTop, dp(dp), paddingBottom)
}
