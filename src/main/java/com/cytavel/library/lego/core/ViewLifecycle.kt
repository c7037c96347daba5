/*
 * Contract for an object that supplies a View and receives attach, detach and destroy calls.
 */
package com.cytavel.library.lego.core

import android.view.View

interface ViewLifecycle {
    fun getView(): View

    fun onAttach()
    fun onDetach()
    fun onDestroy()
}
