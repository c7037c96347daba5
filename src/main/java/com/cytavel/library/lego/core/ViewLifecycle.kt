package com.cytavel.library.lego.core

import android.view.View

/**
 * Callbacks for an object exposing one View across attach, detach and destroy.
 */
interface ViewLifecycle {
    val view: View

    fun onAttach()
    fun onDetach()
    fun onDestroy()
}
