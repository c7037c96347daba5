/*
 * Wraps an optional Bundle for signing setup, null until init runs.
 */
package com.cytavel.paycommon.init.config

import android.os.Bundle

class SignPlatformConfig {
    var bundle: Bundle? = null

    fun init(bundle: Bundle) {
        this.bundle = bundle
    }
}
