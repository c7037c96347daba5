/*
 * Turns an AbTestResult into a map for the service entity's callback. Null ids become empty
 * strings, versionArgs and error are added only when present, and any exception while building the
 * map or calling back is printed, not thrown.
 */
package com.cytavel.abtest.sparrow

import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.sparrow_gateway.entity.ServiceEntity

class AbTestResultHandler(private val serviceEntity: ServiceEntity) : (AbTestResult) -> Unit {
    override fun invoke(result: AbTestResult) {
        try {
            val map = hashMapOf<String, Any?>()
            map["experimentId"] = result.experimentId ?: ""
            map["versionId"] = result.versionID ?: ""
            result.versionArgs?.let { map["versionArgs"] = it }
            map["type"] = result.type
            result.error?.let {
                val error = hashMapOf<String, String>()
                error["code"] = it.code ?: ""
                error["message"] = it.message ?: ""
                map["error"] = error
            }
            serviceEntity.callback.onCallback(map)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
