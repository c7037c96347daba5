/*
 * Process-wide singleton holding the pay init config, null until assigned.
 */
package com.cytavel.allpay.init

internal object PayConfigHolder {
    @JvmField
    var config: PayInitConfig? = null

    fun getConfig(): PayInitConfig? = config

    fun setConfig(config: PayInitConfig?) {
        this.config = config
    }
}
