/*
 * Shared by all callers, it treats a click within 500 ms of the last accepted click as fast and
 * does not record it.
 */
package com.cytavel.userbundle.business.login.utils

/**
 * 点击防抖
 */
object ClickDebouncer {

    private var lastClickTime = 0L

    fun isFastClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime < 500) {
            return true
        }
        lastClickTime = currentTime
        return false
    }
}
