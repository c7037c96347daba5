package com.cytavel.map.navigator.scheme

import android.app.Activity
import android.net.Uri

/**
 * A router service that may act on a navigation link before its screen opens; true when it
 * handled the link.
 */
interface SchemeProcessor {
    fun process(activity: Activity, uri: Uri): Boolean
}
