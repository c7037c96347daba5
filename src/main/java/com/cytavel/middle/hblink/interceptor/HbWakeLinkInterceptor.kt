/*
 * Router interceptor that handles a prefixed wake link made of two halves joined by a configurable
 * separator: it opens either the in-app half or the web half. intercept checks a config-center
 * switch. handleRequest reloads the separator and filters requests by prefix. tryStartLink splits
 * and validates the two halves, and isAllowedScheme decides whether the in-app half may be
 * launched by intent. Any failure passes the request on with onNext.
 */
package com.cytavel.middle.hblink.interceptor

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.bundlelibrary.web.SchemeWhiteList
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.middle.hblink.HBLink
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriInterceptor
import com.cytavel.router.HelloUriRequest

/**
 * 唤起链接拦截：链接经分隔符拆为两段，一段为 http(s) 网页链接，另一段为应用内链接
 */
class HbWakeLinkInterceptor : HelloUriInterceptor() {
    companion object {
        private const val SCHEME_PREFIX = "exampleapp://link.example/";
        private const val HTTP_SCHEME = "http"
        private const val HTTPS_SCHEME = "https"
        private const val DEFAULT_SPLIT_KEY = "::hl--"
        private const val SPLIT_KEY_CONFIG_KEY = "hb_wake_link_split_key"
        private const val INTERCEPT_CONFIG_KEY = "hb_link_intercept_can_use"
        private const val CONFIG_GROUP = "Platform"
    }

    /**
     * Overwritten from config at the start of every handled request, so each request uses the
     * value read just before it.
     */
    private var splitKey = DEFAULT_SPLIT_KEY

    private fun loadSplitKey() {
        // Falls back to the default when the config returns null.
        splitKey = ConfigCenterManager.getInstance().getConfig(CONFIG_GROUP).get(SPLIT_KEY_CONFIG_KEY, DEFAULT_SPLIT_KEY) ?: DEFAULT_SPLIT_KEY
    }

    private fun tryStartLink(context: Context, uri: String): Boolean {
        return try {
            // A context that is not a ContextWrapper yields false, and the request falls through
            // to the next interceptor.
            val contextWrapper = context as? ContextWrapper ?: return false
            val splitList = uri.split(splitKey)
            // Exactly one separator is required; zero or several occurrences give a size other
            // than 2 and reject the link.
            if (splitList.size != 2) {
                return false
            }
            // 第一段不以 http(s) 开头的即为应用内链接
            var keyPosition = -1;
            // Picks the first half that does not start with http/https; for input beginning with
            // SCHEME_PREFIX this is normally index 0, because that half keeps the prefix.
            for (index in splitList.indices) {
                val value = splitList[index]
                if (!value.startsWith(HTTP_SCHEME) && !value.startsWith(HTTPS_SCHEME)) {
                    keyPosition = index
                    break
                }
            }
            // If both halves look like web links, there is no in-app half to launch.
            if (keyPosition < 0) {
                return false
            }
            val linkPath = splitList[keyPosition].replace(SCHEME_PREFIX, "")
            // 1 - keyPosition selects the other half: 0 maps to 1 and 1 maps to 0.
            val webPath = splitList[(1 - keyPosition)]
            val webScheme = Uri.parse(webPath).scheme
            // The web half must parse with a real http or https scheme, compared
            // case-insensitively, which is stricter than the startsWith test above.
            if (!HTTP_SCHEME.equals(webScheme, ignoreCase = true) && !HTTPS_SCHEME.equals(webScheme, ignoreCase = true)) {
                return false
            }
            val linkUri = Uri.parse(linkPath)
            // If the in-app scheme is not permitted, or no activity can handle it, control drops
            // through to opening the web half.
            if (isAllowedScheme(linkUri.scheme)) {
                val intent = Intent(Intent.ACTION_VIEW, linkUri)
                // MATCH_DEFAULT_ONLY limits the check to activities with CATEGORY_DEFAULT, the
                // ones an implicit startActivity can reach.
                val activities = contextWrapper.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                if (activities.isNotEmpty()) {
                    // NEW_TASK lets the launch work from a non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    contextWrapper.startActivity(intent)
                    return true
                }
            }
            // Fallback path: a link that reaches here counts as handled even though only the web
            // page opens.
            WebStarter.with(contextWrapper).setUrl(webPath).start()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Returns true only for a non-null scheme that does not begin with http/https and that the
     * deploy config allows or SchemeWhiteList lists; web schemes are never launched through an
     * intent here.
     */
    private fun isAllowedScheme(scheme: String?): Boolean {
        if (scheme == null) return false
        if (!scheme.startsWith(HTTP_SCHEME) && !scheme.startsWith(HTTPS_SCHEME)) {
            val config = HBLink.getConfig()
            val deploy = config?.deploy
            return (deploy != null && deploy.isSchemeAllowed(scheme)) ||
                    SchemeWhiteList.isWhiteListed(scheme)
        }
        return false
    }

    private fun handleRequest(request: HelloUriRequest, callback: HelloUriCallback) {
        // Reads the separator before checking for it, so a config change applies from the next
        // request on.
        loadSplitKey()
        val url = request.uri
        // Both the current separator and SCHEME_PREFIX must be present; any other URI goes
        // straight to onNext.
        if (url.toString().contains(splitKey) && url.toString().startsWith(SCHEME_PREFIX)) {
            val context = request.context
            val res = tryStartLink(context, url.toString())
            if (res) {
                // Completes the chain with code 200, so later interceptors do not run.
                callback.onComplete(200)
                return
            }
        }
        callback.onNext()
    }

    private fun isInterceptEnabled(): Boolean {
        // A missing or null config value counts as disabled.
        val canTap = ConfigCenterManager.getInstance().getConfig(CONFIG_GROUP).get(INTERCEPT_CONFIG_KEY, false)
        return canTap ?: false
    }

    override fun intercept(request: HelloUriRequest, callback: HelloUriCallback) {
        // With the switch off, every request passes through untouched.
        if (isInterceptEnabled().not()) {
            callback.onNext()
            return
        }
        handleRequest(request, callback)
    }
}
