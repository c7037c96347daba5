package com.cytavel.hiubt.event

/**
 * A point event ("others" with its pointId) whose parameters travel as business info.
 */
open class UbtEvent(pointId: String?, categoryId: String?) : UbtPointEvent(pointId, categoryId) {

    fun put(key: String, value: String?): UbtEvent {
        putBusinessInfo(key, value)
        return this
    }

    override fun putParam(key: String, value: String?): UbtEvent = put(key, value)

    fun addParam(key: String, value: String?): UbtEvent = put(key, value)

    fun putAllParams(params: Map<String, String>?): UbtEvent {
        params?.forEach { (k, v) -> putBusinessInfo(k, v) }
        return this
    }

    fun putBusinessParams(params: Map<String, String>?): UbtEvent = putAllParams(params)

    fun addBusinessInfo(params: Map<String, String>?): UbtEvent = putAllParams(params)

    fun putBusinessInfo(params: Map<String, String>?): UbtEvent = putAllParams(params)

    fun setBusinessInfo(params: Map<String, String>?): UbtEvent = putAllParams(params)
}
