/*
 * Exposes AB experiment lookups to the sparrow gateway under the service name galileosdk. Each
 * annotated method reads its arguments from the entity's params map, asks AbTestManager for a
 * result, and flattens that result into a HashMap that it passes to the entity's callback. Both
 * methods build the same map shape: experimentId and versionId as strings, plus type, with
 * versionArgs and error entries added only when present. Any exception is printed and swallowed,
 * and in that case the callback is not called.
 */
package com.cytavel.abtest.sparrow

import com.cytavel.abtest.core.AbTestManager
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

/**
 * 通过sparrow网关提供AB实验结果查询
 */
@SparrowService("galileosdk")
class AbTestSparrowService : BaseSparrowService() {

    @SparrowMethod("fetchCache")
    fun fetchAbTestCacheResult(serviceEntity: ServiceEntity) {
        try {
            // These are hard casts, so a missing or non-String experimentId or defaultVersionId
            // throws, lands in the catch below, and no callback is sent. The map-typed params use
            // safe casts and become null instead.
            val experimentId = serviceEntity.params["experimentId"] as String
            val defaultVersionId = serviceEntity.params["defaultVersionId"] as String
            val defaultArgs = serviceEntity.params["defaultArgs"] as? Map<*, *>
            val customMetrics = serviceEntity.params["customMetrics"] as? Map<*, *>
            val res = AbTestManager.getInstance()
                    .getCacheResult(serviceEntity.applicationContext, experimentId, defaultVersionId, defaultArgs, customMetrics)
            val map = HashMap<String, Any?>()
            // Null ids are sent as empty strings. versionArgs is left out of the map entirely when
            // null, rather than being sent as null.
            map["experimentId"] = res.experimentId ?: ""
            map["versionId"] = res.versionID ?: ""
            res.versionArgs?.let { map["versionArgs"] = it }
            map["type"] = res.type
            res.error?.let {
                val errorMap = HashMap<String, Any?>()
                // The error entry appears only when the result carries one, with a null code or
                // message turned into an empty string.
                errorMap["code"] = it.code ?: ""
                errorMap["message"] = it.message ?: ""
                map["error"] = errorMap
            }
            serviceEntity.callback.onCallback(map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SparrowMethod("fetch")
    fun fetchAbTestResult(serviceEntity: ServiceEntity) {
        try {
            val experimentId = serviceEntity.params["experimentId"] as String
            val defaultVersionId = serviceEntity.params["defaultVersionId"] as String
            // A timeout that is absent or not an Int falls back to 400.
            val timeout = serviceEntity.params["timeout"] as? Int
            val defaultArgs = serviceEntity.params["defaultArgs"] as? Map<*, *>
            val customVariable = serviceEntity.params["customVariable"] as? Map<*, *>
            val customMetrics = serviceEntity.params["customMetrics"] as? Map<*, *>
            AbTestManager.getInstance().fetch(experimentId, defaultVersionId, timeout
                    ?: 400, defaultArgs, customVariable, customMetrics) {
                // Errors while building or sending the map are caught inside the lambda, so they
                // never propagate out of the result callback.
                try {
                    val map = HashMap<String, Any?>()
                    map["experimentId"] = it.experimentId ?: ""
                    map["versionId"] = it.versionID ?: ""
                    it.versionArgs?.let { versionArgs ->
                        map["versionArgs"] = versionArgs
                    }
                    map["type"] = it.type
                    it.error?.let { errorInfo ->
                        val errorMap = HashMap<String, Any?>()
                        errorMap["code"] = errorInfo.code ?: ""
                        errorMap["message"] = errorInfo.message ?: ""
                        map["error"] = errorMap
                    }
                    serviceEntity.callback.onCallback(map)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
