package com.cytavel.ads.base

import android.view.View

/** Told when a banner page is tapped, with its real position and the view's tag. */
interface OnCellClickListener {
    fun onCellClick(view: View, position: Int, tag: Any?)
}
