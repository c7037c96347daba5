package com.cytavel.library.lego.core

import android.view.View

/**
 * A page footer that is told which list row shows it: the view it was created with, and each bind.
 */
interface FooterLifecycle : ViewLifecycle {
    fun setView(view: View)

    fun bindView(view: View)
}
