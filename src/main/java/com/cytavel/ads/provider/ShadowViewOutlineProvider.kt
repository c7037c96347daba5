/*
 * Outlines a view with a five-point path built from the padded rect's size and swept diagonally by
 * offset. Example: padded 100 by 50 with offset 4 gives (100,0), (104,4), (104,54), (4,54),
 * (0,50). The outline is set only when Path reports that shape convex.
 */
package com.cytavel.ads.provider

import android.graphics.Outline
import android.graphics.Path
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

class ShadowViewOutlineProvider(val offset: Float, val padding: Int) : ViewOutlineProvider() {
  // Builds an outline path shifted diagonally by offset
  private fun createClipPath(rect: Rect): Path {
    val width = rect.right - rect.left
    val height = rect.bottom - rect.top

    val clipPath = Path()
    clipPath.moveTo(width.toFloat(), 0.0f)
    clipPath.rLineTo(offset, offset)
    clipPath.rLineTo(0.0f, height.toFloat())
    clipPath.rLineTo(-width.toFloat(), 0.0f)
    clipPath.rLineTo(-offset, -offset)
    clipPath.close()

    return clipPath
  }

  override fun getOutline(view: View, outline: Outline) {
    val fillRect: Rect = Rect(-padding, -padding, view.width + padding, view.height + padding)

    val clipPath = createClipPath(fillRect)

    if (clipPath.isConvex) {
      outline.setConvexPath(clipPath)
    }
  }
}
