/*
 * Null-tolerant helpers for date formatting, map key filtering and a payable-orders check. Each
 * one is a Kotlin extension and is also exposed through an object for static-style calls.
 */
package com.cytavel.unpaid.tracking

import com.cytavel.unpaid.model.entity.UnPaidInfo
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Null input or a failed format gives an empty string. The pattern uses the default locale.
 */
fun Long?.formatDate(): String {
    if (this == null) return ""
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return try {
        format.format(this)
    } catch (e: Exception) {
        ""
    }
}

/**
 * Keeps only String keys, so {"a":1, 2:3} becomes {"a":1}.
 */
fun Map<*, *>?.toHashMap(): HashMap<String, Any?> {
    val map = HashMap<String, Any?>()
    this?.forEach { (key, value) ->
        if (key is String) {
            map[key] = value
        }
    }
    return map
}

/**
 * True only when at least one order exists and totalAmount parses above zero, so "0.00" or "abc"
 * give false.
 */
fun UnPaidInfo?.hasPayableOrders(): Boolean {
    if (this == null) return false
    val hasOrders = !orders.isNullOrEmpty()
    val price = totalAmount?.toDoubleOrNull()
    return hasOrders && price != null && price > 0.0
}

/** The helpers above, called as UnPaidUtils.x(value). */
object UnPaidUtils {
    fun formatDate(time: Long?): String = time.formatDate()

    fun toHashMap(map: Map<*, *>?): HashMap<String, Any?> = map.toHashMap()

    fun hasPayableOrders(info: UnPaidInfo?): Boolean = info.hasPayableOrders()
}
