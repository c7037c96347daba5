/*
 * Outlines a view as a circle whose diameter is the shorter side of its global visible rect,
 * centred along the longer side. Only that rect's size is used, so the circle sits at the view's
 * local origin.
 */
package com.cytavel.ads.provider

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

class OvalViewOutlineProvider: ViewOutlineProvider() {
    /**
     * Example: 200 by 100 gives 50,0 to 150,100.
     */
    private fun getOvalRect(rect: Rect): Rect {
        val w = rect.right - rect.left
        val h = rect.bottom - rect.top

        // Half width and half height
        val hw = w / 2
        val hh = h / 2

        var left: Int = 0
        var right: Int
        var top: Int = 0
        var bottom: Int

        // The view is horizontal
        if (w > h) {
            left = hw - hh
            right = hw + hh
            bottom = hh * 2
        } else { // The view is vertical
            top = hh - hw
            right = hw * 2
            bottom = hh + hw
        }

        return Rect(left, top, right, bottom)
    }

    override fun getOutline(view: View, outline: Outline) {
        val rect = Rect()
        view.getGlobalVisibleRect(rect)

        outline.setOval(getOvalRect(rect))
    }
}
