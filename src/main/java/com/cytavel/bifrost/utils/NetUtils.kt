/*
 * Reads parameters out of a URL string and merges extra parameters back into it. Both functions
 * split the string with the listed delimiters, treat a two-piece result as base plus parameter
 * text, and store each name/value pair in a HashMap; appendUrlParams then overlays the extra pairs
 * and rebuilds the URL, while getUrlParams returns the map.
 */
package com.cytavel.bifrost.utils

import android.text.TextUtils

object NetUtils {

    /**
     * Any exception returns the input url unchanged; pairs are written in HashMap iteration order,
     * so the original parameter order is not kept.
     */
    fun appendUrlParams(url: String, appendParams: HashMap<String, String>): String {
        return try {
            val dataList = url.split(*arrayOf<String>())
            val urlParams = HashMap<String, String>()
            //处理url传参
            if (dataList.size == 2) {
                val params = dataList[1]
                val paramList = params.split(*arrayOf<String>())
                paramList.forEach {
                    val pp = it.split(*arrayOf<String>())
                    // A piece with no second part throws on pp[1], which sends the whole call to
                    // the fallback.
                    urlParams[pp[0]] = pp[1]
                }
            }
            val sb = StringBuilder(dataList[0])
            //加入自定义参数
            appendParams.forEach {
                // Extra parameters overwrite URL parameters with the same key.
                urlParams[it.key] = it.value
            }
            //拼接url和参数
            var isFirst = true
            // "?" precedes the first pair and "&" each later one; with no pairs the base is
            // returned bare, and values are not encoded.
            urlParams.forEach { (key, value) ->
                if (isFirst) {
                    sb.append("?")
                    isFirst = false
                } else {
                    sb.append("&")
                }
                sb.append("$key=$value")
            }
            sb.toString()
        } catch (e: Exception) {
            url
        }
    }

    /**
     * Returns an empty map for an empty url; if parsing throws midway, pairs read before the
     * failure stay in the result.
     */
    fun getUrlParams(url: String): Map<String, String> {
        val urlParams = HashMap<String, String>()
        try {
            if (!TextUtils.isEmpty(url)) {
                val splitArray = url.split(*arrayOf<String>())
                if (splitArray.size == 2) {
                    val params = splitArray[1]
                    val paramList = params.split(*arrayOf<String>())
                    paramList.forEach {
                        val pp = it.split(*arrayOf<String>())
                        urlParams[pp[0]] = pp[1]
                    }
                }
            }
        } catch (e: Exception) {

        }
        return urlParams
    }
}
