/*
 * Splits URLs at the first "?" into a base and query pairs. appendParams merges new pairs over the
 * existing ones and rebuilds the URL, while parseParams only returns the pairs.
 */
package com.cytavel.userbundle.login

import android.text.TextUtils

internal object UrlParamUtils {
    /**
     * @description 给url填充参数，用“&”或者“?”拼接
     */
    fun appendParams(url: String, appendParams: HashMap<String, String>): String {
        try {
            // The limit of 2 keeps any later "?" inside the query part.
            val urlTmp = url.split("?", limit = 2)
            val orgMap: MutableMap<String, String> = HashMap()
            if (urlTmp.size == 2) {
                val kvStr = urlTmp[1].split("&")
                for (tmpStr in kvStr) {
                    val kv = tmpStr.split("=", limit = 2)
                    // A pair without "=" maps to an empty value: "a&b=1" gives a="" and b="1". For
                    // duplicate keys the last one wins.
                    orgMap[kv[0]] = kv.getOrElse(1) { "" }
                }
            }
            val urlBuf = StringBuilder(urlTmp[0])
            // Appended values overwrite query parameters with the same name.
            for ((key, value) in appendParams) {
                orgMap[key] = value
            }
            var now = true
            // HashMap order is not insertion order, so "x?a=1" plus b=2 may come back as
            // "x?b=2&a=1". The first pair gets "?" and each later pair gets "&".
            for ((key, value) in orgMap) {
                if (now) {
                    urlBuf.append("?")
                    now = false
                } else {
                    urlBuf.append("&")
                }
                urlBuf.append("$key=$value")
            }
            return urlBuf.toString()
        } catch (e: Exception) {
            return url
        }
    }


    /**
     * @param url 要解析的字符串
     */
    fun parseParams(url: String): Map<String, String> {
        val orgMap = HashMap<String, String>()

        try {
            // An empty URL, or one without "?", yields an empty map.
            if (!TextUtils.isEmpty(url)) {
                val urlTmp = url.split("?", limit = 2)
                if (urlTmp.size == 2) {
                    val kvStr = urlTmp[1].split("&")
                    for (tmpStr in kvStr) {
                        val kv = tmpStr.split("=", limit = 2)
                        orgMap[kv[0]] = kv.getOrElse(1) { "" }
                    }
                }
            }
        } catch (e: Exception) {
        }
        return orgMap
    }
}
