/*
 * Passes text through only while the global pay config is enabled.
 */
package com.cytavel.allpay.utils

import com.cytavel.allpay.init.PayConfigHolder

object PayTextGuard {
    fun textIfEnabled(text: String?): String =
        if (PayConfigHolder.config?.enabled != true) "" else "$text"
}
