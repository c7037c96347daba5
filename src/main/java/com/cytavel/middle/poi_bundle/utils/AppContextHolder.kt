/*
 * Holds one process-wide Android Context, which each call to setAppContext replaces.
 */
package com.cytavel.middle.poi_bundle.utils

import android.content.Context

class AppContextHolder {

    companion object {
        private var appContext: Context? = null

        fun setAppContext(context: Context) {
            appContext = context
        }
    }
}
