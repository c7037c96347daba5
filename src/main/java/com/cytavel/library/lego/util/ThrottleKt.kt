/*
 * Runs f only when ClickThrottle accepts the call; the default interval is 500 ms.
 */
package com.cytavel.library.lego.util

inline fun runIfNotThrottled(interval: Long = 500, f: () -> Unit) {
    if (ClickThrottle.isThrottled(interval)) {
        return
    }
    f()
}
