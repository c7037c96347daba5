/*
 * Outlines a view as a rounded rect grown by padding on every side; e.g. 100 by 50 with padding 4
 * gives -4,-4 to 104,54.
 */
package com.cytavel.ads.provider

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

class RoundViewOutlineProvider(var radius: Float, var padding: Int) : ViewOutlineProvider() {
  override fun getOutline(view: View, outline: Outline) {
    val output: Rect = Rect(-padding, -padding, view.width + padding, view.height + padding)
    outline.setRoundRect(output, radius)
  }

}
