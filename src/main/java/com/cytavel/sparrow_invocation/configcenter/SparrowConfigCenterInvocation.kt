/*
 * Routes config-center requests by action to a SparrowConfigCenterService target and returns each
 * result through the ServiceEntity callback. A single value needs both "key" and "moduleCode" as
 * strings, while all values need only "moduleCode". A missing or non-string parameter leads to a
 * null callback.
 */
package com.cytavel.sparrow_invocation.configcenter

import com.cytavel.sparrow_annotation.SparrowInvocationService
import com.cytavel.sparrow_gateway.bases.ISparrowInvocationService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowInvocationService(value = "config")
class SparrowConfigCenterInvocation : ISparrowInvocationService {
    override fun invoke(targetObj: Any?, action: String?, serviceEntity: ServiceEntity?) {
        // The cast throws if targetObj is null or is not a SparrowConfigCenterService.
        val target = targetObj as SparrowConfigCenterService
        // A null or unrecognised action matches no branch, so no callback is ever invoked.
        when (action) {
            // 获取单个配置 ‘valuesForKey’
            // key: 配置的名称
            "valuesForKey" -> {
                // The !! throws when serviceEntity is null, before any callback can be reached.
                val key = serviceEntity!!.params.get("key")
                val moduleName = serviceEntity.params.get("moduleCode")
                if (key != null && moduleName != null && key is String && moduleName is String) {
                    val value = target.getString(moduleName, key)
                    serviceEntity.callback.onCallback(value)
                } else {
                    serviceEntity.callback.onCallback(null)
                }
            }
            // 获取所有配置 ‘allKeyValues’
            "allKeyValues" -> {
                val moduleName = serviceEntity!!.params.get("moduleCode")
                if (moduleName != null && moduleName is String) {
                    val value = target.allKeyValues(moduleName)
                    serviceEntity.callback.onCallback(value)
                } else {
                    serviceEntity.callback.onCallback(null)
                }
            }
        }
    }
}
