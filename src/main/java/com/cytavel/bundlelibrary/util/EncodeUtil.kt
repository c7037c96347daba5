package com.cytavel.bundlelibrary.util

import com.cytavel.configcenterclient.Md5Utils

/**
 * The signature of the LBS requests: the MD5 hex of the signed text.
 */
object EncodeUtil {
    fun encode(text: String): String = Md5Utils.md5(text)
}
