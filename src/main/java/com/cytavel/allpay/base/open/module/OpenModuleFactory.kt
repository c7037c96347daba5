/*
 * Maps a channel string to its module; only HELLO_MONTH is known, and any other string returns
 * null.
 */
package com.cytavel.allpay.base.open.module

import android.app.Activity

object OpenModuleFactory {
    fun createModule(activity: Activity, type: String): OpenModule<*>? {
        return when(type) {
            "HELLO_MONTH" -> MonthlyOpenModule(activity)
            else -> null
        }
    }
}
