package com.cytavel.jdpay.util

import java.security.MessageDigest

/**
 * 京东支付下单签名：参数串（含 md5Key）的 MD5，小写十六进制
 */
object SignUtil {
    @JvmStatic
    fun sign(content: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(content.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
