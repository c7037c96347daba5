package com.cytavel.magiccube.utils

import android.net.Uri

/** Links that cards and the me page hand on. */
object UrlUtils {
    /** Whether [url] is a link that can be opened: not blank, with a scheme (http(s) or the app's own). */
    fun isValidUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        return try {
            !Uri.parse(url.trim()).scheme.isNullOrEmpty()
        } catch (e: Exception) {
            false
        }
    }
}
