package com.cytavel.advertbundle.utils

import android.net.Uri

/** Query parameters that operation links carry (source codes, ad source, scene). */
object UrlUtils {
    /** The url with key=value added to its query; a null or blank url stays as it is. */
    fun appendQueryParameter(url: String?, key: String, value: String?): String? {
        if (url.isNullOrBlank()) return url
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value ?: "").build().toString()
    }

    /** The url with each key and value of [keyValues] (key, value, key, value ...) added. */
    fun addParams(url: String?, vararg keyValues: String): String? {
        var result = url
        for (i in 0 until keyValues.size - 1 step 2) {
            result = appendQueryParameter(result, keyValues[i], keyValues[i + 1])
        }
        return result
    }

    /** The url with the operation position's source code (sourceCode=...). */
    fun appendSourceCode(url: String?, sourceCode: String): String? = appendQueryParameter(url, "sourceCode", sourceCode)

    /** Same as [appendSourceCode], for banner links. */
    fun appendParam(url: String?, sourceCode: String): String? = appendSourceCode(url, sourceCode)

    /** The url with the ad source that delivered it (adSource=...). */
    fun appendAdSource(url: String?, adSource: String?): String? = appendQueryParameter(url, "adSource", adSource)
}
