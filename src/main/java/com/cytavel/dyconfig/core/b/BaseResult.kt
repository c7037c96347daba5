/*
 * Result base holding the request, the optional bean and the error details; it deserializes the
 * bean's item value with AppStarter's JSON parser and classifies where the bean came from.
 */
package com.cytavel.dyconfig.core.b

import com.cytavel.dyconfig.bean.DyConfigBean
import com.cytavel.dyconfig.core.ConfigParams
import com.cytavel.dyconfig.core.c.ConfigReporter
import com.cytavel.dyconfig.starter.AppStarter

open class BaseResult constructor(
    override val params: ConfigParams, val bean: DyConfigBean?, private val errorInfo: ErrorInfo = ErrorInfo(0, "")) : ConfigResult {

    override fun <T> parse(clazz: Class<T>, def: T): T {
        var r = def
        // With no bean, or with a null or empty item value, def is returned without parsing.
        val s = valueOrDefault(null) ?: return r
        try {
            r = AppStarter.jsonParser().fromJson(s, clazz)
        } catch (e: Throwable) {
            // On a parse failure r still holds def; only subclasses that implement VersionedResult
            // pass themselves to the report, and others pass null.
            ConfigReporter.reportError(3003, e.toString(), params,this as? VersionedResult)
        }
        return r
    }


    // source type 0 gives 0, or 1 when cached; any other source gives 2, or 3 when cached
    override val dataSource: Int
        get() {
            return when (bean?._dataSourceType ?: 2) {
                0 -> {
                    if (bean?._fromCache == true) 1 else 0
                }
                else -> {
                    if (bean?._fromCache == true) 3 else 2
                }
            }
        }

    fun valueOrDefault(def: String?): String? {
        val s = bean?.itemValue
        return if (s == null || s.isEmpty()) def else s
    }

}
