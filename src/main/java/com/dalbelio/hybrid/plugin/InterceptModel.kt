/*
 * One set of link-blocking rules, plus the tracking identifiers reported when a link is blocked.
 * isMatch decides from disableSchemes whether a URL is covered. postIntercept then shows the
 * optional tip and sends an exposure event built from the id fields.
 */
package com.dalbelio.hybrid.plugin

import android.content.Context
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.ui.widget.HMUIToast

data class InterceptModel(
    var disableExternalLinks: Boolean = false,
    var disableExternalTips: String = "",
    var pageId: String = "",
    var moduleId: String = "",
    var productId: String = "",
    var categoryId: String = "",
    var contentId: String = "",
    var disableSchemes: String = ""
) {

    fun isMatch(url: String): Boolean {
        if (disableSchemes.isNotEmpty()) {
            val schemes = disableSchemes.split(*arrayOf<String>())
            if (schemes.isEmpty()) {
                return false
            }
            for (scheme in schemes) {
                if (url.startsWith(scheme)) {
                    return true
                }
            }
        } else {
            return url.startsWith("weixin:") || url.startsWith("")
        }
        return false
    }

    fun postIntercept(context: Context, url: String) {
        // An empty tip suppresses the toast, and a toast failure is swallowed so the tracking
        // below still runs.
        if (disableExternalTips.isNotEmpty()) {
            try {
                HMUIToast.toast(context, disableExternalTips)
            } catch (ignored: Exception) {
            }
        }
        // The event is sent on every call, whether or not a toast was shown. isNative is fixed at
        // "1" and the blocked URL goes in as link.
        ExposeEvent(categoryId, pageId, moduleId, contentId, 1).run {
            putBusinessInfo("isNative", "1")
            putBusinessInfo("link", url)
            putBusinessInfo("productId", productId)
            HiUbtManager.getInstance().trackEvent(this)
        }
    }
}
