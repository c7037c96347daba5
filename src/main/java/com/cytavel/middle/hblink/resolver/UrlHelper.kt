/*
 * Prepares web URLs carried by a link so the app can open them. buildUrl is the entry point: it
 * may turn a stray first "&" into "?" when a config-center switch is on, and only when the user is
 * in an AB experiment does it go on to resolveUrl. resolveUrl URL-decodes encoded targets, fixes
 * the "&" again, then copies the query parameters of urlSplit[0] onto the result through
 * parseQueryParams and appendParams. Every step that can fail falls back to returning the input it
 * was given.
 */
package com.cytavel.middle.hblink.resolver

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.middle.hblink.HbLinkManager
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

object UrlHelper {

    /**
     * 递归解码，直到包含 :// 或解码次数超过上限
     */
    private fun decodeUrlRecursive(url: String, count: Int): String {
        var processUrl = url
        // Stops after six decode passes (count 0 to 5), so a string that never gains "://" ends
        // decoding instead of recursing forever.
        if (count > 5) return processUrl
        if (TextUtils.isEmpty(processUrl)) return processUrl
        if (processUrl.contains("://")) {
            return processUrl
        } else {
            try {
                processUrl = URLDecoder.decode(processUrl, "UTF-8")
                processUrl = decodeUrlRecursive(processUrl, count + 1)
            } catch (e: UnsupportedEncodingException) {
                return processUrl
            }
        }
        return processUrl
    }

    /**
     * 是否开启 Url 格式修正（& 替换为 ?）
     */
    private fun isFixFormatEnabled(): Boolean {
        val enabled: Boolean = ConfigCenterManager.getAbTweaks()
            .getModuleTweak("Platform")
            .getValue("webUrl_fix_format_opt", false) ?: false
        return enabled
    }

    /**
     * 当前是否参与 AbTest
     */
    private fun hasAbTestVersion(context: Context): Boolean {
        val version =
            AbTestManager.getInstance().getExperiment(context, "", "", null, null).versionID
        // True only when the experiment reports a non-empty versionID.
        return "" != version
    }

    /**
     * Url 含 :// 和 & 但没有 ? 时，将第一个 & 替换为 ?
     */
    private fun replaceAmpersandWithQuestion(url: String): String {
        return if (url.contains("://") && url.contains("&") && !url.contains("?")) {
            url.replaceFirst("&", "?")
        } else {
            url
        }
    }

    /**
     * 按配置递归解码或单次解码 Url
     */
    private fun decodeUrl(url: String): String {
        var safeUrl = url
        try {
            val deploy = HbLinkManager.config?.deploy
            // When the deploy config is ready, decoding repeats until the URL looks absolute.
            // Otherwise it is decoded once. On an encoding error the undecoded input is returned.
            safeUrl = if (deploy?.isReady() == true) {
                decodeUrlRecursive(url, 0)
            } else {
                URLDecoder.decode(url, "UTF-8")
            }
        } catch (e: UnsupportedEncodingException) {
            //ignore
        }
        return safeUrl
    }

    /**
     * 按配置修正 Url 格式，参与 AbTest 时再解析 Url
     */
    fun buildUrl(context: Context, urlSplit: Array<String>, urlStr: String): String {
        var finalUrl = urlStr
        if (isFixFormatEnabled()) {
            finalUrl = replaceAmpersandWithQuestion(urlStr)
        }

        // Without a version the URL is returned with only the optional "&" fix, with no decoding
        // and no extra parameters.
        return if (hasAbTestVersion(context)) {
            //如果参与ABTest，就正常解析Url
            resolveUrl(urlSplit, finalUrl)
        } else {
            //如果未参与ABTest，就返回网页原url
            finalUrl
        }
    }

    /**
     * 将Map中所有的参数拼入
     */
    fun appendParams(url: String, appendParams: HashMap<String, String>): String {
        try {
            // limit = 2 splits only at the first "?", so any later "?" stays inside the query
            // part.
            val urlElement = url.split("?", limit = 2)
            val recordUrlParams = HashMap<String, String>()
            if (urlElement.size == 2) {
                val params = urlElement[1].split("&")
                for (param in params) {
                    val paramSplit =
                        param.split("=", limit = 2)
                    // A pair with no "=" is stored with an empty value, and a later duplicate key
                    // overwrites an earlier one.
                    recordUrlParams[paramSplit[0]] =
                        paramSplit.getOrElse(1) { "" }
                }
            }
            val builder = StringBuilder(urlElement[0])
            var first = true
            /**
             * 同 key 时，传入的参数覆盖链接中原有的参数
             */
            for ((key, value) in appendParams) {
                recordUrlParams[key] = value
            }
            for ((key, value) in recordUrlParams) {
                if (first) {
                    builder.append("?")
                    first = false
                } else {
                    builder.append("&")
                }
                builder.append("$key=$value")
            }
            return builder.toString()
        } catch (e: Exception) {
            // Any failure while rebuilding returns the input URL untouched.
            return url
        }
    }

    /**
     * 解析Url.String里的参数
     */
    fun parseQueryParams(url: String): HashMap<String, String> {
        val parameterMap = HashMap<String, String>()
        try {
            val uri = Uri.parse(url)
            // Uri.getQueryParameter returns the decoded first value for a name, so repeated names
            // keep only their first value. Opaque URIs throw here, which the catch turns into an
            // empty map.
            val names = uri.queryParameterNames ?: return parameterMap
            for (key in names) {
                // Parameters with empty names are skipped, so they are never carried onto the
                // target URL.
                if (key.isEmpty()) continue
                val value = uri.getQueryParameter(key) ?: continue
                parameterMap[key] = value
            }
        } catch (e: Exception) {
            // ignore
        }
        return parameterMap
    }

    /**
     * 解析URLStr
     */
    private fun resolveUrl(urlSplit: Array<String>, url: String): String {
        var decodeUrl = url
        try {
            if (!url.contains("://")) {
                //不含 :// 时视为经过编码的 Url，先解码
                decodeUrl = decodeUrl(url) ?: ""
            }
            decodeUrl = replaceAmpersandWithQuestion(decodeUrl)
            // Only the query of urlSplit[0] is merged into the target, and its values override
            // target parameters that have the same key.
            val queryParams = parseQueryParams(urlSplit[0])
            if (queryParams.isNotEmpty()) {
                decodeUrl = appendParams(decodeUrl, queryParams)
            }
        } catch (e: Exception) {
            //ignore
        }
        return decodeUrl
    }
}
