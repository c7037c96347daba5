/*
 * Sends tracking events for config lookups: errors and results are each flattened into string
 * maps, logged through DyConfigLogger, then tracked under the market category when AppStarter
 * provides analytics.
 */
package com.cytavel.dyconfig.core.c

import com.cytavel.dyconfig.core.ConfigParams
import com.cytavel.dyconfig.core.b.VersionedResult
import com.cytavel.dyconfig.ext.DyConfigLogger
import com.cytavel.dyconfig.starter.AppStarter

object ConfigReporter {

    fun reportError(code:Int,message:String, params: ConfigParams?, result: VersionedResult?) {
        val properties = HashMap<String, String>()
        // Null params or result become empty strings, so every key is always present in the map.
        properties["itemVersionId"] = result?.itemVersionId?: ""
        properties["itemKey"] = params?.key ?: ""
        properties["bizCode"] = params?.bizCode ?:""
        properties["message"] = message
        properties["code"] = code.toString()
        DyConfigLogger.log("异常埋点>>$properties")
        AppStarter.analytics()?.track("apmError_dyconfig_exception", "market", properties)
    }

    fun reportResult(result: VersionedResult?) {
        val properties = HashMap<String, String>()
        // resulttype carries the dataSource code, which BaseResult maps to 0 to 3; for example, a
        // cached bean of source type 0 gives 1.
        properties["resulttype"] = result?.dataSource?.toString() ?: ""
        properties["itemKey"] = result?.params?.key ?:""
        properties["bizCode"] = result?.params?.bizCode?:""
        properties["itemVersionId"] = result?.itemVersionId ?:""
        DyConfigLogger.log("结果埋点>>$properties")
        AppStarter.analytics()?.track("triggerExpose_dyconfig_result", "market", properties)
    }
}
