package com.cytavel.allpay.init

/**
 * One process-wide slot that stays null until assigned; each assignment replaces the previous
 * config.
 */
internal object PayConfigHolder {
    var config: PayInitConfig? = null
}
