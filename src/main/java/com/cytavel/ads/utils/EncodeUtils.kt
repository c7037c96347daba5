package com.cytavel.ads.utils

import java.net.URLEncoder

/** URL encoding (UTF-8) for values put into links; null gives an empty string. */
object EncodeUtils {
    fun urlEncode(input: String?): String = if (input.isNullOrEmpty()) "" else URLEncoder.encode(input, "UTF-8")
}
