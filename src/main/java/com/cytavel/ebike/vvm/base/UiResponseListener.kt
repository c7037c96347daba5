package com.cytavel.ebike.vvm.base

import android.os.Bundle

/**
 * Hears what a view model or UI response dispatches to its screen.
 */
interface UiResponseListener {
    fun onResponse(bundle: Bundle)
}
