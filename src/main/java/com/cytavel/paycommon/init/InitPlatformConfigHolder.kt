/*
 * Process-wide holder of platform configurations keyed by string; both maps start empty and
 * insertion-ordered and are replaced by assignment.
 */
package com.cytavel.paycommon.init

import com.cytavel.paycommon.init.config.PayPlatformConfig
import com.cytavel.paycommon.init.config.SignPlatformConfig

object InitPlatformConfigHolder {
    var configMap: Map<String, PayPlatformConfig> = linkedMapOf()
    var signConfigMap: Map<String, SignPlatformConfig> = linkedMapOf()
}
