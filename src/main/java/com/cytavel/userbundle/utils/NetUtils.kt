/*
 * Builds and reads URL query strings, partly by hand and partly through android.net.Uri.
 * appendQueryParams and parseQueryParams split the url at its first "?", then on "&" and "=", and
 * keep keys and values as raw, undecoded text. parseUriQueryParams relies on Uri instead, which
 * decodes values. Every method catches its own exceptions and falls back to the input url or to a
 * possibly empty map.
 */
package com.cytavel.userbundle.utils

import android.net.Uri
import android.text.TextUtils

object NetUtils {

    /**
     * Merges appendParams into the query and replaces same-named keys, so "a?x=1" with {x=2} gives
     * "a?x=2". Output order follows HashMap iteration, not input order. A parameter without "="
     * keeps an empty value.
     */
    fun appendQueryParams(url: String, appendParams: HashMap<String, String>): String {
        return try {
            // limit = 2 keeps any later "?" inside the query part, so "a?b?c" splits into "a" and
            // "b?c".
            val urlAndParameters = url.split("?", limit = 2)
            val map = hashMapOf<String, String>()

            if (urlAndParameters.size == 2) {
                val parameters = urlAndParameters[1].split("&")
                parameters.forEach { eachParameter ->
                    val kAndV = eachParameter.split("=", limit = 2)
                    // A repeated key keeps its last value, so "x=1&x=2" stores x=2.
                    map[kAndV[0]] = kAndV.getOrElse(1) { "" }
                }
            }

            val newUrl = StringBuilder(urlAndParameters[0])
            var isFirst = true
            // These entries are written after the parsed ones, so the new values override existing
            // keys.
            appendParams.forEach { (k, v) ->
                map[k] = v
            }

            // With no parsed or added entries the loop never runs, and the bare base url is
            // returned without a "?".
            map.forEach { (k, v) ->
                if (isFirst) {
                    newUrl.append("?")
                    isFirst = false
                } else {
                    newUrl.append("&")
                }
                // Keys and values are written as given, without URL encoding.
                newUrl.append("$k=$v")
            }
            return newUrl.toString()
        } catch (e: Exception) {
            // On any exception the input url comes back unchanged.
            url
        }
    }

    /**
     * A parameter without "=" gets an empty value.
     */
    fun parseQueryParams(url: String): Map<String, String> {
        val map = hashMapOf<String, String>()
        try {
            // An empty url gives an empty map before any splitting.
            if (TextUtils.isEmpty(url)) {
                return map
            }
            val urlAndParameters = url.split("?", limit = 2)
            if (urlAndParameters.size == 2) {
                val parameters = urlAndParameters[1].split("&")
                parameters.forEach { eachParameter ->
                    val kAndV = eachParameter.split("=", limit = 2)
                    map[kAndV[0]] = kAndV.getOrElse(1) { "" }
                }
            }
        } catch (e: Exception) {
        }
        // If an exception stops parsing partway, the entries parsed so far are still returned.
        return map
    }

    fun parseUriQueryParams(url: String): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        try {
            val uri = Uri.parse(url)
            // Uri.queryParameterNames throws for opaque URIs such as "mailto:x", and the catch
            // below turns that into an empty map.
            uri.queryParameterNames?.forEach {
                if (it.isEmpty()) {
                    return@forEach
                }
                // getQueryParameter returns the first decoded value, so for "x=1&x=2" this stores
                // 1, unlike the last-wins rule of parseQueryParams.
                val value = uri.getQueryParameter(it) ?: return@forEach
                map[it] = value
            }
        } catch (e: Exception) {
        }

        return map
    }

    fun normalizeUrl(url: String): String {
        return if (url.contains("://") && url.contains("&") && !url.contains("?")) {
            url.replaceFirst("&", "?")
        } else {
            url
        }
    }
}
