package com.cytavel.advertbundle.utils

/** Makes an operation link absolute: "//host/..." gets https, a bare host gets https://. */
object UrlFormatter {
    fun format(url: String?): String? = when {
        url.isNullOrBlank() -> url
        url.startsWith("//") -> "https:$url"
        url.contains("://") -> url
        else -> "https://$url"
    }
}
