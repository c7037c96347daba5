package com.cytavel.bundlelibrary.util

import android.util.Base64

/**
 * Encodes a text (an order id, a cache's name) as URL-safe Base64 of its UTF-8 bytes, on one
 * line and without padding, so that it also serves as a file name; null reads as "".
 */
object StringCodec {
    @JvmStatic
    fun encode(text: String?): String =
        Base64.encodeToString((text ?: "").toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
}
