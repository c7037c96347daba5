package com.cytavel.recommend.util

import android.view.View

object ViewTreeUtils {
    /** Shows the view, or takes it out of the layout (GONE); a missing view is skipped. */
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
