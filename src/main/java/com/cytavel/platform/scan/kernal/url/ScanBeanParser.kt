/*
 * Turns a scanned URL into a ScanBean when its host is exactly scan-code.example, by checking the
 * query for each registered code name. The first name with a non-empty value wins; within one
 * array the order is the array order, but the order across registry types follows HashMap
 * iteration. For example, ?m=123 gives codeType "m" and codeValue "123", and any other host gives
 * null.
 */
@file:JvmName("ScanBeanParser")

package com.cytavel.platform.scan.kernal.url

import android.net.Uri
import com.cytavel.platform.scan.kernal.bean.ScanBean

/**
 * 扫码码中URL 解析器
 */
fun parse(url: String): ScanBean? {
    return parseBean(url)
}

fun parseBean(url: String): ScanBean? {
    val uri = Uri.parse(url)
    if ("scan-code.example" == uri.host) {
        for (entry in UrlCodeRegistry.registry.entries) {
            val urlCodes = entry.value
            for (scanCode in urlCodes) {
                val value = uri.getQueryParameter(scanCode)
                if (!value.isNullOrEmpty()) {
                    return ScanBean(
                        codeType = scanCode,
                        codeValue = value
                    )
                }
            }
        }
    }
    return null
}
