/*
 * Binds a linear layout view and, when a background resource was set, swaps the view's background
 * for it; the default 0 leaves the background untouched.
 */
package com.cytavel.library.lego.engine.v1.helper

import android.graphics.Color
import android.view.View

class BackgroundLinearHelper : BaseLinearHelper() {
    private var backgroundRes = 0

    fun setBackgroundRes(backgroundRes: Int) {
        this.backgroundRes = backgroundRes
    }

    override fun bindLayoutView(layoutView: View) {
        super.bindLayoutView(layoutView)
        if (backgroundRes != 0) {
            layoutView.setBackgroundColor(Color.TRANSPARENT)
            layoutView.setBackgroundResource(backgroundRes)
        }
    }
}
