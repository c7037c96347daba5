/*
 * Process-wide state shared by the pay and sign lookups: the Context passed to each reflectively
 * built handler, name-to-class maps filled by annotation scans, and caches of built handlers.
 */
package com.cytavel.thirdpartypay.init

import android.content.Context

import com.cytavel.thirdpartypay.module.base.BasePayPlatform
import com.cytavel.thirdpartypay.module.base.BaseSignPlatform

object InitDataHolder {
    var context: Context? = null
    var platformMap: MutableMap<String, BasePayPlatform<*>> = mutableMapOf()
    var signPlatformMap: MutableMap<String, BaseSignPlatform<*>> = mutableMapOf()

    var annotationClassMap: MutableMap<String, Class<BasePayPlatform<*>>> = mutableMapOf()
    var signAnnotationClassMap: MutableMap<String, Class<BaseSignPlatform<*>>> = mutableMapOf()
}
