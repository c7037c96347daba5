/*
 * Rejects calls that arrive within the interval after the last accepted call, using one timestamp
 * shared by all callers.
 */
package com.cytavel.library.lego.util

/**
 * 简易防抖
 */
object ClickThrottle {
    private var lastTimestamp = 0L
    fun isThrottled(interval: Long): Boolean {
        val now = System.currentTimeMillis()
        val delta = now - lastTimestamp
        // A delta of zero or less counts as accepted and resets the timestamp.
        if (delta in 1 until interval) {
            return true
        }
        lastTimestamp = now
        return false
    }
}
