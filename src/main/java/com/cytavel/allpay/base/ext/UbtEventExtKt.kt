/*
 * Adds a business info entry only when the value is non-empty and the event is non-null. Both
 * event types behave the same way.
 */
package com.cytavel.allpay.base.ext

import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.UbtPointEvent

fun BaseUbtEvent?.putNonEmptyInfo(key: String, value: String?) {
    if (value.isNullOrEmpty()) return
    this?.putBusinessInfo(key, value)
}

fun UbtPointEvent?.putNonEmptyInfo(key: String, value: String?) {
    if (value.isNullOrEmpty()) return
    this?.putBusinessInfo(key, value)
}
